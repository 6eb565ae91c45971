package com.cyrovia.app.data.repository

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.TmButton
import com.cyrovia.app.feature.report.ReportViewModel

/**
 * The report form for one target: the reasons to pick from, a description and the submit button.
 * [onSubmitted] runs once the report is received.
 */
@Composable
fun ReportRoute(
    targetType: String,
    targetId: String,
    reportedUserId: String?,
    sourcePage: String?,
    onDismiss: () -> Unit,
    onSubmitted: () -> Unit,
    viewModel: ReportViewModel,
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    LaunchedEffect(viewModel, targetType) {
        viewModel.setTarget(targetType)
        viewModel.events.collect { onSubmitted() }
    }
    Column(Modifier.fillMaxWidth().padding(AppSpacing.md), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Text("举报", color = colors.textPrimary)
        state.reasons.forEach { reason ->
            Row(
                Modifier.fillMaxWidth().clickable { viewModel.selectType(reason.code) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = state.selectedReason == reason.code, onClick = null)
                Text(reason.label, color = colors.textPrimary)
            }
        }
        OutlinedTextField(
            value = state.description,
            onValueChange = viewModel::setDescription,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("补充说明（选填）") },
        )
        TmButton(
            "提交",
            { viewModel.submitReport(targetType, targetId, reportedUserId, sourcePage) },
            Modifier.fillMaxWidth(),
            enabled = state.selectedReason.isNotBlank(),
            loading = state.isSubmitting,
        )
        TmButton("取消", onDismiss, Modifier.fillMaxWidth(), variant = ButtonVariant.Text)
    }
}
