package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import com.cyrovia.app.feature.report.ReportViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import media.CoilImageEngine
import util.findActivity

/** Opens the gallery for one screenshot and hands it to the report as its evidence image. */
fun launchEvidencePicker(context: Context, viewModel: ReportViewModel) {
    // Without an Activity in the context chain the picker is not opened.
    val activity = context.findActivity() ?: return
    PictureSelector.create(activity)
        .openGallery(SelectMimeType.ofImage())
        .setSelectionMode(SelectModeConfig.SINGLE)
        .setMaxSelectNum(1)
        .setImageEngine(CoilImageEngine.instance)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                val selected = result.getOrNull(0) ?: return
                viewModel.setImage(Uri.parse(selected.availablePath))
            }

            override fun onCancel() {}
        })
}
