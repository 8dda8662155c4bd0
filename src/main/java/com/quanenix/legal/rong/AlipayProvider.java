/*
 * Adds a payment button to the Rong IM chat input panel. A click opens LegalIMPayActivity for a
 * result; on RESULT_OK with data, a runnable on a private background thread reads the returned
 * money and memo plus the Global user fields, builds a rich-content payment notice and sends it to
 * the current conversation. Only failures are reported to the user.
 */
package com.quanenix.legal.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import com.quanenix.legal.LegalIMPayActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.util.Global;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

public class AlipayProvider extends InputProvider.ExtendProvider {

    /**
     * Request code passed with the pay activity launch.
     */
    private int REQUEST_ALIPAY = 10;
    /**
     * Started in the constructor; its looper backs mUploadHandler, so message building and sending
     * run off the UI thread.
     */
    HandlerThread mWorkThread = new HandlerThread("AlipayProvider");
    Handler mUploadHandler;

    public AlipayProvider(io.rong.imkit.RongContext context) {
        super(context);

        mWorkThread.start();
        mUploadHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.alipay_120);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.rong_button_alipay);
    }

    @Override
    public void onPluginClick(View view) {

        Intent intent = new Intent(getContext(), LegalIMPayActivity.class);

        startActivityForResult(intent, REQUEST_ALIPAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without calling super.
        if (resultCode == Activity.RESULT_OK) {
            if(data != null) {
                // Posting hands the Intent to the worker thread; a null Intent sends nothing,
                // though super still runs.
                mUploadHandler.post(new MyRunnable(data));
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    class MyRunnable implements Runnable {

        Intent mData;
        RichContentMessage richContentMessage;

        public MyRunnable(Intent data) {
            mData = data;
        }

        @Override
        public void run() {
            String userType = String.valueOf(Global.userType);
            String id = Global.userID;
            String name = Global.userNickName;
            // Both extras come from the pay activity's result; if absent they are null and appear
            // as "null" in the texts below.
            String money = mData.getStringExtra("money");
            String memo = mData.getStringExtra("memo");

            String pic_url = "http://img.example:8080/upload/alipay_120.png";
            // Colon-separated record; for example userType 2, id "15", name N, money "100" and
            // memo "fee" give "legal_to_alipay:2:15:N:100:fee".
            String extra = "legal_to_alipay:" + userType + ":" + id + ":" + name + ":" + money + ":" + memo;
            richContentMessage = RichContentMessage.obtain("付费通知单", "咨询费金额：" + money + "元\n" + memo, pic_url);
            richContentMessage.setExtra(extra);

            // With no IM client nothing is sent and no toast appears.
            if (RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), richContentMessage, "", "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        // The only user feedback; success is silent.
                        Toast.makeText(getContext(), "付费通知单发送失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Integer integer) {

                    }
                });
            }
        }
    }
}
