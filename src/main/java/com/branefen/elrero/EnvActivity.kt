/*
 * Shows a screen for picking the API environment, with a test button tagged 2 and a live button
 * tagged 3. A tap passes that tag to HostModelUtils.setHostModel, and a toast says the change
 * applies only after the app restarts. start is how DemoActivity opens this screen.
 */
package com.branefen.elrero

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import cn.yyxx.support.HostModelUtils
import cn.yyxx.support.hawkeye.ToastUtils

class EnvActivity : Activity(), View.OnClickListener {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is added to the intent, so the screen launches as a new task.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EnvActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL

        val testButton = Button(this)
        testButton.text = "00 测试环境"
        testButton.tag = 2
        testButton.setOnClickListener(this)
        layout.addView(testButton)

        val onlineButton = Button(this)
        onlineButton.text = "01 线上环境"
        onlineButton.tag = 3
        onlineButton.setOnClickListener(this)
        layout.addView(onlineButton)

        setContentView(layout)
    }

    override fun onClick(v: View?) {
        v?.apply {
            // The Int tag set in onCreate is passed unchanged as the host model value.
            HostModelUtils.setHostModel(this@EnvActivity, tag as Int)
            ToastUtils.toastInfo(this@EnvActivity, "接口环境切换成功，重启应用后生效")
        }
    }
}
