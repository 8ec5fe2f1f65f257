/*
 * Shows the chat function panel, which lets the user send a gallery image, a file from any content
 * provider, or a saved quick reply, and turns each into a MessageInfo posted on the default
 * EventBus. Taps arrive through onClick, which first checks the shared Configs.chatIng flag. Picks
 * are launched with request codes and resolved in onActivityResult, and a storage permission
 * request resumes in onRequestPermissionsResult. takePhoto keeps its target file and Uri in fields
 * so the Result_PHOTO branch can read them after the camera returns.
 */
package a.chat.ui.fragment;

import a.base.BaseFragment;
import a.chat.enity.MessageInfo;
import a.law12348.R;
import a.util.Configs;
import a.util.FileUtils;
import a.util.MyHttp;
import a.util.Tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ChatFunctionFragment extends BaseFragment {

    /**
     * Cached inflated view, reused on later onCreateView calls so the layout is inflated and bound
     * only once per fragment instance.
     */
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, so reply visibility is fixed then, and a later change to
        // Configs.chatTarget does not refresh it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_function, container, false);

            TextView reply= (TextView) rootView.findViewById(R.id.chat_reply);
            // Quick replies are hidden when chatTarget is 1 and shown for any other value, though
            // the click handler only acts on 2.
            if(Configs.chatTarget==1){
                reply.setVisibility(View.GONE);
            }else {
                reply.setVisibility(View.VISIBLE);
            }

            // Binding must follow inflation, because the generated binder finds the three click
            // targets inside rootView.
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @OnClick({R.id.chat_function_photo, R.id.chat_function_file,R.id.chat_reply})
    public void onClick(View v) {
        // Every button is inert once the consultation has ended; the notice tells the user the
        // current consultation is over.
        if (!Configs.chatIng) {
            Tools.notice(getActivity(), "当前咨询已经结束");
            return;
        }
        switch (v.getId()) {
            case R.id.chat_function_photo:
                // Without storage permission, it is requested first. onRequestPermissionsResult
                // then opens the picker once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
                } else {
                    choosePhoto();
                }

                break;
            case R.id.chat_function_file:
                // Any file type is accepted, and the result returns with code Result_FILE.
                // Failure to start an activity is caught and logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent, Result_FILE);
                } catch (Exception e) {
                    log(e.toString() + "");
                }
                break;
            case R.id.chat_reply:
                log("点击了常用回复");
                // For any chatTarget other than 2, the tap only logs.
                if(Configs.chatTarget==2){
                    // The list is first loaded into the shared static MyHttp.replyList. The popup
                    // opens only when onOk then sees a non-empty list; otherwise a notice says no
                    // replies are set, and errors are ignored.
                    new MyHttp().getReplyList(getActivity(), new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String o) {
                            if(MyHttp.replyList.size()>0){
                                popReply();
                            }else {
                                Tools.notice(getActivity(),"您未设置常用回复");
                            }
                        }

                        @Override
                        public void onErr(String s) {

                        }
                    });
                }
                break;

        }

    }

    /**
     * The list is copied into an array. The picked index, given as a string, selects the text
     * posted as the message content.
     */
    private void popReply() {
        // arr is fixed when the popup opens and is captured by the listener below. With three
        // replies the valid indices are 0 to 2, and a code of "1" posts the second reply's text.
        String[] arr=new String[MyHttp.replyList.size()];
        for(int i=0;i<arr.length;i++){
            arr[i]=MyHttp.replyList.get(i);
        }
        new MyHttp().pop_bottomList(getActivity(), arr, new MyHttp.Listener() {
            @Override
            public void onDo(String code) {
                MessageInfo info = new MessageInfo();
                info.setContent(arr[Tools.stringToInt(code)]);
                EventBus.getDefault().post(info);
            }
        });
    }

    /**
     * Activity results and permission results are dispatched on these values, so each must stay
     * distinct within its group.
     */
    private static final int Result_PHOTO = 2;
    private static final int Result_IMAGE = 3;
    private static final int Result_FILE = 4;
    private static final int REQUEST_CAMERA_PERMISSION = 6;
    private static final int REQUEST_STORAGE_PERMISSION = 7;


    /**
     * Set by takePhoto and kept so onActivityResult can reach the captured image after the camera
     * app returns.
     */
    private File output;
    private Uri imageUri;

    private void takePhoto() {
        // Captures go to a "chat" folder on external storage and are named by the current
        // millisecond time; a time of 12345 gives 12345.jpg.
        File path = new File(Environment.getExternalStorageDirectory(),
                "chat");
        if (!path.exists()) {
            path.mkdir();
        }
        output = new File(path, System.currentTimeMillis() + ".jpg");
        try {
            // An existing file of that name is replaced with an empty one. A creation failure is
            // only logged, and the capture intent is still sent.
            if (output.exists()) {
                output.delete();
            }
            output.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            log(e.toString() + "");
        }

        // The authority is the app package name plus ".provider", so it must match the
        // FileProvider the app declares. The camera writes through this content Uri.
        imageUri = FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".provider", output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//指定拍照后照片存放的位置。
        startActivityForResult(intent, Result_PHOTO);
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, Result_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        log("requestCode=" + requestCode + "  requestCode=" + resultCode);
        switch (requestCode) {
            case Result_IMAGE:
                // A cancelled pick only logs. On success the content Uri is resolved to a file
                // path and posted as an image message.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = intent.getData();
                        MessageInfo info = new MessageInfo();
                        info.setImageUrl(getRealPathFromURI(uri));
                        EventBus.getDefault().post(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log(e.getMessage());
                    }
                } else {
                    log("失败");

                }
                break;
            case Result_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    log("拍照成功");
                    try {
                        MessageInfo info = new MessageInfo();
                        // Reads the Uri saved by takePhoto, so that field must be set before this
                        // result arrives.
                        info.setImageUrl(imageUri.getPath());
                        EventBus.getDefault().post(info);
                    } catch (Exception e) {
                        log(e.getMessage());
                    }
                } else {
                    log("失败");

                }
                break;
            // The chosen Uri is turned into a path. A null or empty path stops here with a notice
            // suggesting a file manager, and nothing is posted.
            case Result_FILE:
                try {
                    Uri uri = intent.getData();
                    String path = FileUtils.getPath_all(getActivity(), uri);//获取路径
                    log("path=" + path);
                    if (path == null || path.isEmpty()) {
                        Tools.notice(getActivity(), "请为爱机下载一个文件管理器，才能查找文件。");
                        return;
                    }
                    MessageInfo info = new MessageInfo();
                    info.setFilepath(path);

                    // The display name comes from Tools.findKeyLast on the path with "/" and is
                    // prefixed with a label meaning "File:".
                    info.setFileName("文件：" + Tools.findKeyLast(path, "/"));
                    EventBus.getDefault().post(info);
                } catch (Exception e) {
                    log(e.toString() + "");
                }
                break;

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code is checked on its own. A grant resumes the action that asked for it, and a
        // denial or empty result does nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //转换uri地址为绝对路径地址
    public String getRealPathFromURI(Uri contentUri) {
        // Queries only the media store DATA column for the Uri. The first row's value is returned,
        // or null when the cursor has no rows.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null,
                null, null);
        String res = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        // The cursor is closed before returning, whether or not a row was found.
        cursor.close();
        return res;

    }
}
