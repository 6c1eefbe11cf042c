/*
 * Routes click events from a ChatActivity to private handlers by view id. Those handlers switch
 * the activity's bottom input area between text, voice, tool-panel and emoticon-panel modes by
 * setting the visibility of its widgets. Other handlers start the photo picker or the camera after
 * a permission check, or send the typed text. The helper reads and writes the activity's fields
 * directly, so those fields must be set up before onClickHelper is first called. A sent message is
 * added to the activity's chat list before any network step, then passed to RequestPublisher only
 * if the application's socket helper exists.
 */
package com.obvetor.dkeducation.module.dkeducation.im.chat;

import android.Manifest;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.ks.fendetia.cli.FendeTiaCliHelper;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.util.android.StartHelper;
import com.obvetor.dkeducation.common.util.android.SystemHelper;
import com.obvetor.dkeducation.common.util.android.permission.PermissionsManager;
import com.obvetor.dkeducation.common.util.android.permission.PermissionsResultAction;

public class ChatActivityHelper {

    private static String TAG = ChatActivityHelper.class.getSimpleName();
    /**
     * Refreshed from the application at every send rather than held from construction.
     */
    private FendeTiaCliHelper socketHelper;
    private ChatActivity friendChatActivity;
    public ChatActivityHelper(ChatActivity friendChatActivity) {
        this.friendChatActivity=friendChatActivity;
    }
    /**
     * Meant to be called from the activity's click listener with the clicked view; ids not listed
     * here do nothing.
     */
    public void onClickHelper(View v) {
        switch (v.getId()) {
            // The left control closes the chat screen.
            case R.id.left:

                friendChatActivity.finish();
                break;
            case R.id.chat_float_btn: {
                //聊天信息
                toChatInfo();
                break;
            }
            case R.id.keyboardSwitchButton:
                showKeyboard();


                break;
            case R.id.voiceSwitchButton:
                showVoiceButton();



                break;
            case R.id.tool_photo:{

                showPhoto();
                break;
            }
            case  R.id.tool_camera:
                takePhoto();
                break;
            case R.id.messageEditText:
                //输入框输入
                textInput();

                break;
            case R.id.chat_aio_tool: {

                //工具
                showTool();
                break;
            }
            case R.id.chat_custom: {

                //表情
                showEmoticom();
                break;
            }
            // The break sits after this block but still ends the case.
            case R.id.sendMessageButton: {

                //发送消息
                sendMessage();
            }
            break;
        }
    }

    private void toChatInfo(){

        StartHelper.startChatInfo(friendChatActivity);
    }

    private void textInput(){

    }

    /**
     * The bottom menu layout is reset before asking for storage read access. Once access is
     * granted, the system media picker opens. If access is denied, the denied permission name is
     * shown as a toast and a dialog asks the user to check the setting.
     */
    private void showPhoto(){
        friendChatActivity.initEditLayout();//重置底部菜单布局

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(friendChatActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                SystemHelper.SystemMediaPhoto(friendChatActivity);

            }

            @Override
            public void onDenied(String permission) {
                friendChatActivity.showToast(permission);
                friendChatActivity.showPermissionsdialog(friendChatActivity,"请检查相关权限是否开启，否则无法使用！");
            }
        });

    }
        /**
         * Same flow as showPhoto but for camera access. The value SystemCamera returns is kept in
         * the activity's file_name field, where the activity's own code can read it later.
         */
        private void takePhoto(){
            friendChatActivity.initEditLayout();//重置底部菜单布局

            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(friendChatActivity, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    friendChatActivity.file_name=SystemHelper.SystemCamera(friendChatActivity);

                }

                @Override
                public void onDenied(String permission) {
                    friendChatActivity.showToast(permission);
                    friendChatActivity.showPermissionsdialog(friendChatActivity,"请检查相关权限是否开启，否则无法使用！");
                }
            });

    }



    //发送消息
    private void sendMessage(){

        socketHelper = DKEApplication.getSocketHelper();
        // The text is read before the box is cleared on the next line, so the captured content
        // survives the clear.
        String content = friendChatActivity.messageEdit.getText().toString();
        Log.w(TAG, content);
        friendChatActivity.messageEdit.setText("");
        if (content != null) {
            // The bean takes the dialog id, the teacher id, the text, the type "TEXT", an empty
            // string, the send time in milliseconds and a state of "TRUE".
            MessageInfoBean newbean = new MessageInfoBean(friendChatActivity.mDialogId, friendChatActivity.teacher_ID, content, "TEXT", "", System.currentTimeMillis(),"TRUE");
            // The message is appended and redrawn first, so it shows in the chat even when it
            // cannot be sent. The handler then gets message 1.
            friendChatActivity.mChatList.add(newbean);
            friendChatActivity.mChatAdapter.notifyDataSetChanged();
            friendChatActivity.listviewHandler.sendEmptyMessage(1);

            // With no socket helper, the bean already in the list is switched to "FALSE" and the
            // list refreshed, so the shown row updates in place. Nothing is published.
            if (socketHelper == null) {
                newbean.setSTATE("FALSE");

                friendChatActivity.mChatAdapter.notifyDataSetChanged();
                return;
            }

            friendChatActivity.RequestPublisher(newbean);

        }
    }

    //显示工具
    private void showTool(){

        Log.w(TAG, "显示工具");
        // The tool panel opens if either the tool panel or the container is hidden. Only when both
        // are already visible does the else branch run, which just raises the keyboard and leaves
        // the panels as they are.
        if (friendChatActivity.panelAioTool.getVisibility() == View.GONE || friendChatActivity.container.getVisibility() ==View.GONE) {
            // 隐藏表情选择框,按钮图片为笑脸
            friendChatActivity.hideSoftInput();
            friendChatActivity.container.setVisibility(View.VISIBLE);
            friendChatActivity.panelAioEmoticon.setVisibility(View.GONE);
            friendChatActivity.panelAioTool.setVisibility(View.VISIBLE);
            friendChatActivity.chatCustom.setVisibility(View.VISIBLE);
            friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
            friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
            friendChatActivity.voice.setVisibility(View.GONE);
            friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
            // The emoticon panel is hidden here, so its button goes back to the chat_detail_bq
            // image.
            ImageButton emotionButton = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);

            emotionButton.setImageResource(R.drawable.chat_detail_bq);
            friendChatActivity.listviewHandler.sendEmptyMessage(2);
        } else{
            friendChatActivity.showSoftInput();
        }

    };
    //显示表情
    private void showEmoticom(){
        Log.w(TAG,"显示表情");

        friendChatActivity.hideSoftInput();
        // The keyboard is hidden first in both branches. If the emoticon panel and its container
        // are both showing, the button image returns to chat_detail_bq and the keyboard is raised,
        // with the panel visibilities left as they are. Otherwise the tool panel is swapped for
        // the emoticon panel and the button shows chat_detail_keyboard, so the next tap takes the
        // first branch.
        if (friendChatActivity.panelAioEmoticon.getVisibility() != View.GONE && friendChatActivity.container.getVisibility() != View.GONE) {
            // 表情选择框已显示：按钮图片为笑脸，显示输入法软键盘
            ImageButton emotionButton = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
            emotionButton.setImageResource(R.drawable.chat_detail_bq) ;

            friendChatActivity.showSoftInput();
        } else {
            friendChatActivity.hideSoftInput();
            // 显示表情选择框，按钮图片为键盘
            friendChatActivity.panelAioTool.setVisibility(View.GONE);
            friendChatActivity.panelAioEmoticon.setVisibility(View.VISIBLE);
            friendChatActivity.container.setVisibility(View.VISIBLE);
            ImageButton emotionButton = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
            emotionButton.setImageResource(R.drawable.chat_detail_keyboard);
            friendChatActivity.listviewHandler.sendEmptyMessage(2);

        }

    };

    //显示键盘
    private void showKeyboard(){
        // The text is trimmed before the empty check, so whitespace-only input counts as empty.
        String content = friendChatActivity.messageEdit.getText().toString().trim();

        // With empty text, the tool button replaces the send button. For example, "  " trims to ""
        // and shows the tool button, while "hi" shows the send button.
        if (content == null || content.equals("")){
            friendChatActivity.chatAioTool.setVisibility(View.VISIBLE);
            friendChatActivity.sendMessage.setVisibility(View.GONE);

        }else{
            friendChatActivity.chatAioTool.setVisibility(View.GONE);
            friendChatActivity.sendMessage.setVisibility(View.VISIBLE);

        }
        friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
        friendChatActivity.messageEdit.requestFocus();
        // 显示软键盘
        friendChatActivity.showSoftInput();
        friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
        friendChatActivity.voice.setVisibility(View.GONE);
        friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
        friendChatActivity.chatCustom.setVisibility(View.VISIBLE);
        // The panel container is hidden so no tool or emoticon panel stays open under the
        // keyboard.
        friendChatActivity.container.setVisibility(View.GONE);
        ImageButton emotionButton = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
        emotionButton.setImageResource(R.drawable.chat_detail_bq);


    }
    /**
     * Switches to voice mode. It shows the voice view and the keyboard switch, and hides the text
     * box, voice switch, emoticon button, send button and panel container.
     */
    private void showVoiceButton(){
        friendChatActivity.keyBoardSwitch.setVisibility(View.VISIBLE);
        friendChatActivity.voice.setVisibility(View.VISIBLE);
        friendChatActivity.messageEdit.setVisibility(View.GONE);
        friendChatActivity.voiceSwitch.setVisibility(View.GONE);
        friendChatActivity.chatAioTool.setVisibility(View.VISIBLE);
        friendChatActivity.chatCustom.setVisibility(View.GONE);
        friendChatActivity.initEditLayout();
        friendChatActivity.sendMessage.setVisibility(View.GONE);
        friendChatActivity.container.setVisibility(View.GONE);
        // The keyboard is hidden only when the activity has a focused view.
        if ((friendChatActivity.getCurrentFocus() != null)) {
            // 键盘未隐藏则隐藏
            friendChatActivity.hideSoftInput();
        }


    }



}
