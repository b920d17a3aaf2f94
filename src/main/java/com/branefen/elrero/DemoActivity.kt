/*
 * Runs a demo screen that drives each QSGameSdk call from a button and shows the result in a
 * toast. The buttons are built from events, and each button's tag and id are the item's number, so
 * onClick picks the SDK call by that tag. A successful login caches a demo role for the open id.
 * getQSRoleInfo and getQSChargeInfo then copy that role into the objects sent with role reports
 * and charges. Lifecycle, new-intent and activity-result callbacks are passed on to the SDK, and
 * log text reaches the bottom text view through handler.
 */
package com.branefen.elrero

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.yyxx.support.hawkeye.LogUtils
import cn.yyxx.support.hawkeye.ToastUtils
import org.json.JSONObject
import kotlin.system.exitProcess

class DemoActivity : Activity(), View.OnClickListener {

    private lateinit var layout: LinearLayout
    private lateinit var mTextView: TextView
    private lateinit var mEditText: EditText
    /**
     * Each Item's id becomes both the button tag and the view id, and onClick's when branches
     * match these numbers, so a new entry needs a matching branch there.
     */
    private val events = arrayListOf(
        Item(0, "00 接口环境切换"),
        Item(1, "01 登录"),
        Item(2, "02 登出"),
        Item(3, "03 角色创建上报"),
        Item(4, "04 角色登录上报"),
        Item(5, "05 角色升级上报"),
        Item(6, "06 定额充值"),
        Item(7, "07 权限申请测试")
    )
    // 模拟角色信息缓存
    private var cacheRoleInfo: CacheRoleInfo.RoleInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // This runs after initView because handleMessage writes to the lateinit mTextView. handler
        // is a property set up during construction, so it is already non-null when it is handed to
        // LogUtils here.
        LogUtils.handler = handler
        // 初始化SDK
        QSGameSdk.getInstance().initialize(this, true) { code, msg ->
            ToastUtils.toastInfo(this, msg)
            // Only a result code of 0 registers the float-center logout listener; any other code
            // just shows msg.
            if (code == 0) {
                QSGameSdk.getInstance().onFloatCenterLogout(this) { code, msg ->
                    ToastUtils.toastInfo(this, msg)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // layout must exist before initButton adds buttons to it, and the text view is added last
        // so the log sits below every button.
        layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        initButton()
        mTextView = TextView(this)
        mTextView.text = ""
        layout.addView(mTextView)
        // Wrapping the column in a ScrollView keeps every button and the growing log text
        // reachable on small screens.
        val scrollView = ScrollView(this)
        scrollView.addView(layout)
        setContentView(scrollView)
    }

    private fun initButton() {
        for (event in events) {
            val button = Button(this)
            button.text = event.name
            button.tag = event.id
            button.id = event.id
            button.setOnClickListener(this)
            layout.addView(button)
            // The amount field is placed directly after the button with id 5. getQSChargeInfo
            // reads it as the charge amount, and it starts at "100".
            if (button.id == 5) {    // 角色升级上报
                mEditText = EditText(this)
                mEditText.hint = "请输入金额，单位分"
                mEditText.inputType = InputType.TYPE_CLASS_PHONE
                mEditText.setText("100")
                layout.addView(mEditText)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        v?.apply {
            // The tag was set from the Int item id in initButton, which is why this cast holds.
            when (tag as Int) {
                0 -> { // 接口环境切换
                    EnvActivity.start(this@DemoActivity)
                }
                1 -> { // 登录
                    QSGameSdk.getInstance().login(this@DemoActivity) { code, msg ->
                        if (code == 0) { // 登录成功
                            // On success msg is parsed as JSON holding open_id and game_token. Any
                            // parse error is swallowed, which leaves cacheRoleInfo unchanged and
                            // shows no toast.
                            try {
                                val jsonObject = JSONObject(msg)
                                val openId = jsonObject.getString("open_id")
                                val gameToken = jsonObject.getString("game_token")
                                ToastUtils.toastInfo(this@DemoActivity, "SDK登录成功\nopen id: $openId\ngame token: $gameToken")
                                cacheRoleInfo = CacheRoleInfo.getDemoRoleInfo(this@DemoActivity, openId)
                            } catch (t: Throwable) {
                                // 解析失败时忽略
                            }
                        } else { // 登录失败
                            ToastUtils.toastInfo(this@DemoActivity, msg)
                        }
                    }
                }
                2 -> { // 登出
                    QSGameSdk.getInstance().logout(this@DemoActivity) { code, msg ->
                        ToastUtils.toastInfo(this@DemoActivity, msg)
                    }
                }
                3 -> { // input role info
                    // An empty open id counts as not logged in, and the return leaves onClick
                    // without calling the SDK; branches 4 to 6 use the same guard.
                    if (QSGameSdk.getInstance().getCurrentOpenId() == "") {
                        ToastUtils.toastInfo(this@DemoActivity, "请先登录账户")
                        return
                    }
                    // The cached role is replaced with the one set up for the current open id
                    // before it is reported. Later role reports and charges then use this new
                    // role.
                    cacheRoleInfo = null
                    cacheRoleInfo = CacheRoleInfo.setDemoRoleInfo(this@DemoActivity, QSGameSdk.getInstance().getCurrentOpenId()!!)
                    QSGameSdk.getInstance().roleCreate(this@DemoActivity, getQSRoleInfo()) { code, msg ->
                        ToastUtils.toastInfo(this@DemoActivity, msg)
                    }
                }
                4 -> { // login role
                    if (QSGameSdk.getInstance().getCurrentOpenId() == "") {
                        ToastUtils.toastInfo(this@DemoActivity, "请先登录账户")
                        return
                    }
                    QSGameSdk.getInstance().roleLauncher(this@DemoActivity, getQSRoleInfo()) { code, msg ->
                        ToastUtils.toastInfo(this@DemoActivity, msg)
                    }
                }
                5 -> { // upgrade role info
                    if (QSGameSdk.getInstance().getCurrentOpenId() == "") {
                        ToastUtils.toastInfo(this@DemoActivity, "请先登录账户")
                        return
                    }
                    QSGameSdk.getInstance().roleUpgrade(this@DemoActivity, getQSRoleInfo()) { code, msg ->
                        ToastUtils.toastInfo(this@DemoActivity, msg)
                    }
                }
                6 -> { // 定额充值
                    if (QSGameSdk.getInstance().getCurrentOpenId() == "") {
                        ToastUtils.toastInfo(this@DemoActivity, "请先登录账户")
                        return
                    }
                    // A charge needs a role cached by login or role creation. Without one,
                    // getQSChargeInfo would return an object with none of its fields set.
                    if (cacheRoleInfo == null) {
                        ToastUtils.toastInfo(this@DemoActivity, "请先创建/登录角色")
                        return
                    }
                    QSGameSdk.getInstance().charge(this@DemoActivity, getQSChargeInfo()) { code, msg ->
                        ToastUtils.toastInfo(this@DemoActivity, if (code == 0) "支付流程完成" else "支付失败")
                    }
                }
                7 -> { // 权限申请测试
                    QSGameSdk.getInstance().requestPermission(this@DemoActivity, mutableListOf("android.permission.CAMERA")) { code, msg ->
                        ToastUtils.toastInfo(this@DemoActivity, "requestPermission code: $code, result: $msg")
                    }
                }
            }
        }
    }

    /**
     * Copies the cached role into a fresh QSRoleInfo. When cacheRoleInfo is null the let block is
     * skipped and a default object is returned. roleLevelMTime is in whole seconds, so
     * 1700000000123 ms becomes "1700000000".
     */
    private fun getQSRoleInfo() = QSRoleInfo().apply {
        cacheRoleInfo?.let { role ->
            openId = QSGameSdk.getInstance().getCurrentOpenId()
            roleId = role.roleId
            roleName = role.roleName
            roleGender = role.roleGender
            roleLevel = role.roleLevel
            serverName = role.serverName
            serverNo = role.serverCode
            roleCTime = role.roleCTime
            balance = role.balance
            power = role.power
            vipLevel = role.vipLevel
            roleLevelMTime = "${System.currentTimeMillis() / 1000}"
        }
    }

    /**
     * Same copying pattern as getQSRoleInfo. The time is taken in seconds, so a value of 1700000000
     * gives cpOrderId "order_1700000000" and cpCallbackInfo "cp_callback_info||order_1700000000",
     * and both carry the same order tag. amount is the amount field's text parsed as an integer,
     * or 0, which the SDK refuses, when the text is not one.
     */
    private fun getQSChargeInfo() = QSChargeInfo().apply {
        cacheRoleInfo?.let { role ->
            val seconds = System.currentTimeMillis() / 1000
            openId = QSGameSdk.getInstance().getCurrentOpenId()
            roleId = role.roleId
            roleName = role.roleName
            roleGender = role.roleGender
            roleLevel = role.roleLevel
            serverName = role.serverName
            serverNo = role.serverCode
            balance = role.balance
            vipLevel = role.vipLevel
            cpOrderId = "order_${seconds}"
            productName = "元宝"
            amount = mEditText.text.toString().toIntOrNull() ?: 0
            cpCallbackInfo = "cp_callback_info||order_$seconds"
        }
    }

    /**
     * Each lifecycle override calls super first and then hands the activity to the matching SDK
     * hook.
     */
    override fun onStart() {
        super.onStart()
        QSGameSdk.getInstance().onStart(this)
    }

    override fun onResume() {
        super.onResume()
        QSGameSdk.getInstance().onResume(this)
    }

    override fun onPause() {
        super.onPause()
        QSGameSdk.getInstance().onPause(this)
    }

    override fun onRestart() {
        super.onRestart()
        QSGameSdk.getInstance().onRestart(this)
    }

    override fun onStop() {
        super.onStop()
        QSGameSdk.getInstance().onStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        QSGameSdk.getInstance().onDestroy(this)
        // exitProcess ends the whole process after the SDK has been notified, so destroying this
        // activity closes the app.
        exitProcess(0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        QSGameSdk.getInstance().onNewIntent(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        QSGameSdk.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 10001) {
                mTextView.text = "${mTextView.text}${msg.obj}"
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The back key is always consumed because this branch returns true. The activity
                // finishes only when the exit view reports code 0, and all other keys fall through
                // to the default handling.
                QSGameSdk.getInstance().openExitView(this@DemoActivity) { code, msg ->
                    if (code == 0) {
                        // 直接关闭Activity
                        finish()
                    }
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
