/*
 * Shows the user's profile area: contact text, nickname and an avatar picked by Global.userType,
 * plus a red unread marker. It also holds entry rows for questions, favorites, orders, settings
 * and a customer-service chat. Changing the avatar is a chain of activity results: the chooser
 * starts the camera (PHOTOHRAPH) or the gallery (PHOTOZOOM), either one leads to the crop screen
 * (PHOTORESOULT), and the cropped bitmap is written to a file and uploaded. The uploadAvatar
 * response then shows the new picture. The unread marker is a static view and flag so other code
 * can toggle it. Most rows first call login(), which opens the login screen and blocks the action
 * when no user is signed in.
 */
package com.quanenix.legal.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanenix.legal.BaseFragmentActivity;
import com.quanenix.legal.LegalLoginActivity;
import com.quanenix.legal.LegalMeFavoritesActivity;
import com.quanenix.legal.LegalMeOrderActivity;
import com.quanenix.legal.LegalMeQuestionActivity;
import com.quanenix.legal.LegalMeSetActivity;
import com.quanenix.legal.R;
import com.quanenix.legal.ctrl.LegalNavigationBar;
import com.quanenix.legal.model.LegalComm;
import com.quanenix.legal.util.ConvertUtil;
import com.quanenix.legal.util.DateUtil;
import com.quanenix.legal.util.Global;
import net.tsz.afinal.http.AjaxParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 我的
 * 
 */
public class LegalFragmentMe extends LegalBaseFragment {

    private static final String TAG = LegalFragmentMe.class.getSimpleName();

    /* 请求识别码 */
    public static final int PHOTOHRAPH = 1;// 拍照
    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult.
     */
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * The camera writes its photo to this name at the external storage root, and the PHOTOHRAPH
     * result reads it back from there.
     */
    public static final String FILE_NAME = "temp_legal_avatar.png";

    private ImageView imgAvatar;
    private TextView txtTel, txtNickname;
    /**
     * Read on every onResume to decide whether the red dot is shown.
     */
    public static boolean unReadFlag = false;
    /**
     * Equal to Activity.RESULT_CANCELED (0), so cancelled pickers are ignored.
     */
    public static final int NONE = 0;

    /**
     * Static so setUnreadFlag can reach the view from outside an instance; it stays null until
     * onCreateComponent has run.
     */
    public static ImageView img_bg_system_unread_count;

    /**
     * Changes the red dot's visibility and does nothing before the view exists.
     */
    public static void setUnreadFlag(int visibility) {

        if (img_bg_system_unread_count != null) {
            img_bg_system_unread_count.setVisibility(visibility);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Expects onCreateComponent to have already assigned img_bg_system_unread_count, since
        // this line uses it without a null check.
        if (unReadFlag) {
            img_bg_system_unread_count.setVisibility(View.VISIBLE);
        } else {
            img_bg_system_unread_count.setVisibility(View.GONE);
        }

        // Type 1 shows Global.tel with the user avatar, and type 2 shows Global.userName with the
        // judge avatar. Any other value is shown as not logged in, with an empty nickname and the
        // default avatar.
        if (Global.userType == 1) {
            txtTel.setText(Global.tel);
            txtNickname.setText(Global.userNickName);
            imgAvatar.setImageResource(R.drawable.legal_avatar_user);
        } else if (Global.userType == 2) {
            txtTel.setText(Global.userName);
            txtNickname.setText(Global.userNickName);
            imgAvatar.setImageResource(R.drawable.legal_avatar_judge);
        } else {
            txtTel.setText("未登录");
            txtNickname.setText("");
            imgAvatar.setImageResource(R.drawable.legal_avatar_default);
        }

        MobclickAgent.onPageStart("LegalFragmentMe");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LegalFragmentMe");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.legal_layout_me;
    }

    @Override
    protected void onCreateComponent(View view) {


        LegalNavigationBar view_navigation_bar = (LegalNavigationBar) view
                .findViewById(R.id.view_navigation_bar);
        view_navigation_bar.setTitleText(R.string.me);

        imgAvatar = (ImageView) view.findViewById(R.id.me_img_avatar);
        txtTel = (TextView) view.findViewById(R.id.me_txt_tel);
        txtNickname = (TextView) view.findViewById(R.id.me_txt_nickname);

        // 红点提示
        img_bg_system_unread_count = (ImageView) view.findViewById(R.id.img_bg_system_unread_count);
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        // The detail request is sent only for a signed-in user, so a guest keeps the values set in
        // onResume.
        if (isLogin()) {
            post("me", "getUserDetailInfo", getParams());
        }
    }

    /**
     * 上传文件
     *
     * @param photo
     */
    private void uploadFile(File photo) {

        // Sends the user id and the image file as "filedata"; the reply comes back tagged
        // uploadAvatar.
        AjaxParams params = new AjaxParams();
        params.put("userID", Global.userID);

        try {
            params.put("filedata", photo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        post("upload", "uploadAvatar", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any cancelled result stops here, so no crop or upload starts after a cancel.
        if (resultCode == NONE) {
            return;
        }

        // This branch runs before the null-data check because the camera saves to the EXTRA_OUTPUT
        // file, so its result may carry no Intent data.
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory() + "/" + FILE_NAME);
            startPhotoZoom(Uri.fromFile(picture));
        }

        // The gallery and crop branches below both read from data, so nothing else can be handled
        // without it.
        if (data == null) {
            return;
        }

        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }
        if (requestCode == PHOTORESOULT) {
            // The crop screen was asked for return-data, so the cropped bitmap comes back in the
            // extras under "data".
            Bundle extras = data.getExtras();
            if (extras != null) {
                Uri photoUri = data.getData();
                Bitmap photo = extras.getParcelable("data");
                // Each upload gets its own file at the storage root, named with DateUtil.getNo(6).
                String photoPath = Environment.getExternalStorageDirectory() + "/"
                        + DateUtil.getNo(6) + ".png";
                OutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(photoPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The bitmap is written as JPEG at quality 75 before the stream is closed and the
                // file is uploaded.
                photo.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);

                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                uploadFile(new File(photoPath));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Starts the system crop action on the given image with a 1:1 ratio and a 64x64 output.
        // Because return-data is true, the bitmap comes back inline and is handled under
        // PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // These rows are looked up through the activity, so they must be in its view hierarchy by
        // the time onActivityCreated runs.
        RelativeLayout personal_info = (RelativeLayout) getActivity().findViewById(R.id.personal_info);
        personal_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (login()) {
                    // Choice 0 starts the camera with its output file set; any other choice opens
                    // the gallery, whose result goes on to cropping.
                    new AlertDialog.Builder(getActivity()).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), FILE_NAME)));
                                startActivityForResult(intent, PHOTOHRAPH);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                startActivityForResult(intent, PHOTOZOOM);
                            }
                        }
                    }).show();
                }
            }
        });

        RelativeLayout layout_me_service = (RelativeLayout) getActivity().findViewById(R.id.layout_me_service);
        layout_me_service.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (login()) {

                    // Without a RongIM instance the tap does nothing.
                    if (RongIM.getInstance() != null) {

                        String kf = null;

                        if (Global.userType == 1) {
                            kf = "官方客服";
                        } else {
                            kf = "官方客服";
                        }

                        if ("KEFU1446454987182".equals("KEFU1446454987182")) {
                            CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                            CSCustomServiceInfo csInfo = csBuilder.nickName(kf).build();
                            RongIM.getInstance().startCustomerServiceChat(getActivity(), "KEFU1446454987182", kf, csInfo);
                        } else {
                            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.APP_PUBLIC_SERVICE, "KEFU1446454987182", kf);
                        }
                    }
                }
            }
        });

        RelativeLayout layout_me_question = (RelativeLayout) getActivity().findViewById(R.id.layout_me_question);
        layout_me_question.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (login()) {
                    showRightActivity(LegalMeQuestionActivity.class);
                }
            }
        });

        RelativeLayout layout_me_favorites = (RelativeLayout) getActivity().findViewById(R.id.layout_me_favorites);
        layout_me_favorites.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (login()) {
                    showRightActivity(LegalMeFavoritesActivity.class);
                }
            }
        });

        RelativeLayout layout_me_order = (RelativeLayout) getActivity().findViewById(R.id.layout_me_order);
        layout_me_order.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (login()) {
                    showRightActivity(LegalMeOrderActivity.class);
                }
            }
        });

        // Settings is the only row here that opens without a login check.
        RelativeLayout layout_me_setting = (RelativeLayout) getActivity().findViewById(R.id.layout_me_setting);
        layout_me_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRightActivity(LegalMeSetActivity.class);
            }
        });

    }

    /**
     * When no user is signed in, opens LegalLoginActivity with "params" set to true and the
     * enter-up animation, then returns false. Callers use the false result to skip their own
     * action.
     */
    private boolean login() {

        boolean ret = true;

        if (!isLogin()) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("params", true);
            showActivity(LegalLoginActivity.class, bundle);

            enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);

            ret = false;
        }

        return ret;
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {
        if ("getUserDetailInfo".equals(comm.getTag())) {
            // Defaults are set first, so a non-zero code leaves the screen showing not logged in
            // with the default avatar.
            txtTel.setText("未登录");
            imgAvatar.setImageResource(R.drawable.legal_avatar_default);

            if (comm.getCode().equals("0")) {

                // The message is comma separated: tel, message flag, nickname, image path. For
                // example "t,1,n,a.png" gives tel "t" and path "a.png". At least four fields are
                // expected; the path is the last one and may be empty, the nickname may hold commas.
                String[] userInfo = comm.getMessage().split(",", -1);

                String img_path = userInfo[userInfo.length - 1];
                boolean isMessage = ConvertUtil.toBoolean(userInfo[1],false);
                String nickName = userInfo[2];
                String tel = userInfo[0];

                // The avatar is loaded only when the last field is non-empty, and only the first
                // field is written to the screen here.
                if (!"".equals(img_path)) {
                    showImage(imgAvatar, "http://files.example:8080/" + img_path);
                }

                txtTel.setText(tel);
            }

        } else if ("uploadAvatar".equals(comm.getTag())) {
            // On success the new avatar is loaded from the path in the message, unless the message
            // is empty.
            if (comm.getCode().equals("0")) {
                Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();

                if (!"".equals(comm.getMessage())) {
                    showImage(imgAvatar, "http://files.example/" + comm.getMessage());
                }
            } else {
                Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every tag, so the progress dialog closes whether or not the code was "0".
        dissmissProgressDialog();
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String message) {
        // Any failed request closes the dialog and shows the shared error message, without
        // changing the profile fields.
        dissmissProgressDialog();

        showErrorMessage();
    }

}
