/*
 * Turns clicks in the chat screen's input area into actions: switching between keyboard, voice,
 * emoji and tool modes, sending text, opening chat info, and picking or taking photos. It holds
 * the ChatActivity and works directly on its public views, message list, adapter and scroll
 * handler, so those fields must be set before any click reaches handleClick. The emoji and tool
 * actions read the current panel visibility to decide whether to open a panel or return to the
 * keyboard. Photo actions ask PermissionHelper first and act only in the granted callback.
 */
package app.im.chat.input;

import android.Manifest;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatActivity;

import app.fendetia.client.CometConnection;
import app.helper.DensityUtils;
import app.helper.IntentNavigator;
import app.helper.permission.PermissionCallback;
import app.helper.permission.PermissionHelper;

/**
 * 整合输入面板所有操作
 * 
 */
public class ChatInputController {
	public ChatActivity activity;
	public CometConnection socketHelper;
	/**
	 * Static, so one tag is shared by every instance; every Log.w call here uses it.
	 */
	public static String logTag = "a";
	
	public ChatInputController(ChatActivity act)
	{
		activity = act;
	}
	
	//点击事件处理
	public void handleClick(View view){ 
		// Dispatch goes by view id. Ids not listed fall to default and do nothing, and the left id
		// closes the activity.
		switch (view.getId()) {
		case R.id.chat_float_btn:
			openFloatWindow();
			break;
		case R.id.voiceSwitchButton:
			showVoiceInput();
			break;
		case R.id.keyboardSwitchButton:
			//键盘
			showKeyboardInput();
			break;
		case R.id.chat_aio_tool:
			//工具，图片选择面板和图片展示面板都在这
			toggleToolPanel();
			break;
		case R.id.chat_custom:
			//表情
			toggleEmoji();
			break;
		case R.id.tool_photo: //相册
			requestStoragePermission();
			break;
		case R.id.tool_camera://拍照
			requestCameraPermission();
			break;
		case R.id.messageEditText:
			onMessageEditClick();
			break;
		case R.id.sendMessageButton://发送
			sendMessage();
			break;
		case R.id.left:
			activity.finish();
			break;
		default:
			break;
		}
	}
	

	
	

	/**
	 * 发送消息
	 * 
	 */
	
	private void sendMessage(){ // 单击发送按钮
		// The socket helper is fetched again on every send, so a connection made after this
		// controller was created is still used; null means no connection.
		socketHelper=DKEApplication.getSocketHelper();
		String msg=activity.messageEditText.getText().toString();
		// 发送消息
		Log.w(logTag,msg);
		// The input is cleared before the message is built. Empty or blank text is neither added
		// nor sent.
		activity.messageEditText.setText("");
		if(msg != null && msg.trim().length() > 0){
		
		/*
		 * 构造点对点消息体
		 */
			MessageInfoBean message=new MessageInfoBean(activity.dialogId,activity.clientId,msg,"TEXT","",System.currentTimeMillis(),"TRUE");
			
			// The message is added to the list and drawn before any network step, so it shows at
			// once. With no socket its state becomes "FALSE" and the adapter is notified again so
			// the row is redrawn; otherwise it goes to the activity's publish method.
			activity.messageList.add(message);
			activity.chatAdapter.notifyDataSetChanged();
			activity.scrollHandler.sendEmptyMessage(1);
			//socketHelper==null连接socket失败
			if(socketHelper == null){
				message.setSTATE("FALSE");
				activity.chatAdapter.notifyDataSetChanged();
			}else{
				activity.RequestPublisher(message);  //消息发布接口
			}
			
			
		}
	}
	
	/**
	 * 切换表情
	 * 
	 */
	private void toggleEmoji() {
		Log.w(logTag, "显示表情");
		activity.hideSoftInput(); // 隐藏键盘
		// A click while the emoji panel and its container are both visible goes back to typing:
		// the button regains its emoji icon and the keyboard opens, though the panels are not
		// hidden here. Otherwise the tool panel is hidden, the emoji panel is shown inside the
		// container, and the button switches to the keyboard icon.
		if (activity.emoticonPanel.getVisibility() != View.GONE
				&& activity.containerView.getVisibility() != View.GONE) {
			((ImageButton) activity.findViewById(R.id.chat_custom))
					.setImageResource(R.drawable.chat_detail_bq);
			activity.showSoftInput(); // 显示键盘
		} else {
			activity.hideSoftInput(); // 隐藏键盘
			activity.toolPanel.setVisibility(View.GONE);
			activity.emoticonPanel.setVisibility(View.VISIBLE);// 显示表情面板
			activity.containerView.setVisibility(View.VISIBLE);
			((ImageButton) activity.findViewById(R.id.chat_custom))
			.setImageResource(R.drawable.chat_detail_keyboard);
			activity.scrollHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * 切换到键盘模式
	 * 
	 */
	private void showKeyboardInput() {
		// 查看输入框是否为空
		String content = activity.messageEditText.getText().toString().trim();
		// 一套按钮布局，这里根据按钮状态，控制按钮显示
		if (content == null || content.equals("")) { // 没有内容则显示工具按钮
			activity.toolButton.setVisibility(View.VISIBLE);
			activity.sendButton.setVisibility(View.GONE);
		} else { // 有内容则显示发送按钮
			activity.toolButton.setVisibility(View.GONE);
			activity.sendButton.setVisibility(View.VISIBLE);
		}
		
		//显示键盘
		activity.messageEditText.setVisibility(View.VISIBLE);
		activity.messageEditText.requestFocus();
		activity.showSoftInput();

		activity.keyboardSwitchButton.setVisibility(View.GONE);
		activity.voiceButton.setVisibility(View.GONE);
		
		activity.inputLayout.setVisibility(View.VISIBLE);
		activity.customButton.setVisibility(View.VISIBLE);
		
		// Hiding the container closes whichever panel it holds, and the emoji button goes back to
		// its emoji icon.
		activity.containerView.setVisibility(View.GONE);
		((ImageButton) activity.findViewById(R.id.chat_custom))
		.setImageResource(R.drawable.chat_detail_bq);
	}

	/**
	 * 切换到语言模式
	 * 
	 */
	private void showVoiceInput() {
		// 显示语音输入并切换布局

		activity.keyboardSwitchButton.setVisibility(View.VISIBLE);
		activity.voiceButton.setVisibility(View.VISIBLE);
		
		activity.messageEditText.setVisibility(View.GONE);
		activity.inputLayout.setVisibility(View.GONE);
		
		activity.toolButton.setVisibility(View.VISIBLE);
		activity.customButton.setVisibility(View.GONE);

		activity.hidePanels();
		activity.sendButton.setVisibility(View.GONE);
		activity.containerView.setVisibility(View.GONE);
		//隐藏键盘
		if (activity.getCurrentFocus() != null) {
			activity.hideSoftInput();	
		}
	} 

	/**
	 * 切换工具按钮模式
	 * 
	 */
	private void toggleToolPanel() {
		Log.w(logTag, "显示工具");
		// Same shape as toggleEmoji. A click while the tool panel is already open just brings up
		// the keyboard. Otherwise the keyboard is hidden, the container opens with the tool panel
		// instead of the emoji panel, text input is restored and the voice controls are hidden.
		if (activity.toolPanel.getVisibility() != View.GONE
				&& activity.containerView.getVisibility() != View.GONE) {
		activity.showSoftInput();
		} else {
			activity.hideSoftInput();
			activity.containerView.setVisibility(View.VISIBLE);
			activity.emoticonPanel.setVisibility(View.GONE);
			activity.toolPanel.setVisibility(View.VISIBLE);
			activity.customButton.setVisibility(View.VISIBLE);
			activity.inputLayout.setVisibility(View.VISIBLE);
			activity.messageEditText.setVisibility(View.VISIBLE);
			activity.voiceButton.setVisibility(View.GONE);
			activity.keyboardSwitchButton.setVisibility(View.GONE);
			((ImageButton) activity.findViewById(R.id.chat_custom))
			.setImageResource(R.drawable.chat_detail_bq);
			activity.scrollHandler.sendEmptyMessage(2);
		}
	}
	
	private void onMessageEditClick() {
	}
	
	/**opendialog
	 * 打开聊天信息展示面板
	 */
	private void openFloatWindow() {
		IntentNavigator.openChatInfo(activity);
	}
	
	// 跳转到图册
	private void requestStoragePermission() {
		// Panels are closed before the permission prompt. The album opens only from onGranted; on
		// denial a toast and a dialog asking the user to check permissions are shown instead.
		activity.hidePanels();
		PermissionHelper.getInstance().requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new PermissionCallback() {
					@Override
					public void onGranted() {
						DensityUtils.openAlbum(activity);//打开相册
					}

					@Override
					public void onDenied(String msg) {
						activity.showToast(msg);
						activity.showPermissionsdialog(
								activity, "请检查相关权限是否开启，否则无法使用！");
					}
				});

	}
	// 调用拍照
	private void requestCameraPermission() {
		activity.hidePanels();
         PermissionHelper.getInstance().requestPermissions(activity, new String[] { Manifest.permission.CAMERA },
				new PermissionCallback() {
					@Override
					public void onGranted() {
						// The value takePhoto returns is kept in the activity's file_name field.
						activity.file_name=DensityUtils.takePhoto(activity);//拍照
					}

					@Override
					public void onDenied(String msg) {
						activity.showToast(msg);
						activity.showPermissionsdialog(
								activity, "请检查相关权限是否开启，否则无法使用！");
					}
				});

	}
}
