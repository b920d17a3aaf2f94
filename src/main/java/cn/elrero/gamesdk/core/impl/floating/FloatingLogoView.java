/*
 * Draggable 50dp floating button that shows a cached GIF or static image for a resource URL and
 * opens the gift center dialog when tapped. The cached file sits in the app's external image
 * directory, named by the MD5 of the URL. Only one of gifView and imageView is created, chosen by
 * whether the URL ends in gif. show and hide switch both the child and the layout, pausing the GIF
 * while it is hidden.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.ui.DragViewLayout;
import cn.yyxx.support.ui.GifView;

import java.io.File;

public class FloatingLogoView extends DragViewLayout implements View.OnClickListener {
    private GifView gifView = null;
    private ImageView imageView = null;
    private Activity activity;

    public FloatingLogoView(Activity activity, String floatingUrl) {
        super(activity);
        this.activity = activity;
        setClickable(true);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.height = DensityUtils.dip2px(activity, 50);
        param.width = DensityUtils.dip2px(activity, 50);
        // With an empty URL no child view is added below, so the button stays blank and only an
        // error is logged.
        File imageFile = new File(activity.getExternalFilesDir("image"), Md5Utils.encodeByMD5(floatingUrl));
        if (TextUtils.isEmpty(floatingUrl)) {
            Logger.e("浮标资源异常");
        } else {
            if (floatingUrl.endsWith("gif")) {
                gifView = new GifView(activity);
                gifView.setGifResource(imageFile);
                gifView.setOnClickListener(this);
                addView(gifView, param);
            } else {
                imageView = new ImageView(activity);
                imageView.setImageURI(Uri.fromFile(imageFile));
                imageView.setOnClickListener(this);
                addView(imageView, param);
            }
        }
    }

    @Override
    public void hide() {
        // The check on the layout's own visibility makes repeated calls no-ops; the GIF is paused
        // so it stops animating while off screen.
        if (getVisibility() == View.VISIBLE) {
            if (null != gifView) {
                gifView.setPaused(true);
                gifView.setVisibility(View.GONE);
            }
            if (null != imageView) {
                imageView.setVisibility(View.GONE);
            }
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Each tap builds a new dialog from the gift-center URL in the login info and the
            // loading image URL from init data, laid out by the landscape flag.
            GiftCenterDialog giftCenterDialog = new GiftCenterDialog(activity, SdkBackLoginInfo.getInstance().floatUrlGiftCenter, SdkBridgeImpl.initBean.webLoadingUrl, SdkBridgeImpl.isLandscape);
            giftCenterDialog.show();
        }
    }

    @Override
    public void release() {
        // Children are removed before the base release so neither image view stays attached to
        // this layout.
        removeAllViews();
        super.release();
    }

    @Override
    public void show() {
        if (getVisibility() == View.GONE) {
            if (null != gifView) {
                gifView.setPaused(false);
                gifView.setVisibility(View.VISIBLE);
            }
            if (null != imageView) {
                imageView.setVisibility(View.VISIBLE);
            }
            setVisibility(View.VISIBLE);
        }
    }
}
