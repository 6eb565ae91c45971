package com.cyrovia.app.data.model

// 헤더 우측 작성자 메뉴(핀/삭제) 상태・콜백 묶음
data class PostOwnerMenuConfig(
    val expanded: Boolean,
    val onMenuClick: () -> Unit,
    val onDismissRequest: () -> Unit,
    val onTogglePin: () -> Unit,
    val onDeleteClick: () -> Unit,
    val enabled: Boolean = true,
)
