package com.white.puresearch.dialog

import android.app.Activity
import android.app.AlertDialog
import com.white.puresearch.R
import com.white.puresearch.home.HomeViewModel
import com.white.puresearch.utils.SharedPreferencesUtil
import com.white.puresearch.utils.TBSUtil
import com.white.puresearch.utils.UMHelper

/**
 * 隐私协议弹窗：同意前不初始化友盟和X5
 */
class PrivacyDialog {

    fun checkPrivacyDialog(activity: Activity, homeViewModel: HomeViewModel) {
        if (SharedPreferencesUtil().getBoolean("privacyDialog", false)) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_title)
            .setMessage(R.string.privacy_content)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_agree) { _, _ ->
                SharedPreferencesUtil().putBoolean("privacyDialog", true)
                UMHelper.umInit(activity.applicationContext)
                TBSUtil.init(activity.applicationContext)
                homeViewModel.privacyDialogLiveData.postValue(true)
            }
            .setNegativeButton(R.string.privacy_disagree) { _, _ ->
                homeViewModel.privacyDialogLiveData.postValue(false)
            }
            .show()
    }
}
