/*
 * Shows one help-page question: its article is looked up by category, titled in the top bar and
 * drawn into a spaced, padded list by LambdaDispatcher with tag 9.
 */
package com.cyrovia.app.data.repository

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.feed.action.LambdaDispatcher
import app.feedback2.FaqCategory
import app.feedback2.FaqContent
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import components.AppTopBar
import components.topBarElevation

/** A question of the help page ("help_faq/{faqId}"): its title above, its article (LambdaDispatcher body 9) below. */
@Composable
fun SportSection(category: FaqCategory, onBack: () -> Unit) {
    // first throws NoSuchElementException when no FAQ item has this category, so every category
    // passed in must exist in faqItems.
    val article = FaqContent.faqItems.first { it.id == category }
    // The same list state feeds the top bar's elevation and the list, so the bar's shadow follows
    // the scroll.
    val listState = rememberLazyListState()
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    Column(Modifier.fillMaxSize().background(colors.background)) {
        AppTopBar(article.title, onBack = onBack, elevation = topBarElevation(listState))
        LazyColumn(
            Modifier.fillMaxSize(), listState, PaddingValues(vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            // Gives the dispatcher the list scope to add its items to.
            LambdaDispatcher(category, article, typography, colors, 9).invoke(this as LazyListScope)
        }
    }
}
