/*
 * Runs the chat screen for one dialog. It loads stored history a page at a time on a worker looper
 * and appends live messages that arrive on the event bus. It sends voice clips recorded by
 * press-and-hold and photos from the gallery or camera by uploading the file, then pushing the
 * returned attachment id over the comet connection. onCreate must run initUI, bindListeners and
 * initData in that order, because listeners and the adapter need the views. messageList backs
 * chatAdapter: history is prepended and new messages are appended. An outgoing message starts in
 * state "TRUE" and is flipped to "FALSE" when its upload or push fails, matched by MESSAGE_TIME.
 */
package com.obvetor.dkeducation.module.dkeducation.im.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.bean.UploadBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.common.widget.emcicolayout.EmcicoLayout;
import com.obvetor.dkeducation.common.widget.keylayout.CustomRootLayout;
import com.obvetor.dkeducation.common.widget.keylayout.PanelLayout;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.fendetia.client.EventNames;
import app.fendetia.client.CometConnection;
import app.session.RequestCodes;
import app.util.date.FileStorage;
import app.ui.widget.emoji.EmojiManager;
import app.im.chat.input.ChatInputController;
import app.im.chat.info.adapter.ChatMessageAdapter;
import d.p.a.d.c.database.MessageInfoDao;
import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own listener for clicks, text changes, focus, emoticon picks, list refresh, list
 * touches and keyboard visibility; bindListeners registers it on each view.
 */
public class ChatActivity extends AbsBaseActivity implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener, EmcicoLayout.LayoutEmoticoListener, MFListView.OnRefreshListener,
        View.OnTouchListener, CustomRootLayout.OnKeyboardShowingListener {


    /*文本编辑窗口*/
    public RelativeLayout compileWindow;
    public Button sendButton;
    /*消息显示列表*/
    public MFListView chatList;
    public FloatingActionButton floatButton;
    /*表情图*/
    public EmcicoLayout emoticonLayout;
    /*自定义根窗口*/
    public CustomRootLayout rootLayout;
    public PanelLayout panelLayout;
    public ImageButton toolButton;
    public RelativeLayout emptyHintLayout;

    /**
     * Key for this screen's messages: onLineMessage drops pushed messages whose DIALOGID differs,
     * the history query filters by it, and outgoing beans and pushes carry it.
     */
    public String dialogId = "222";
    public String token;
    /**
     * Replaced in initData by the logged-in user's id before the adapter or any outgoing message
     * uses it.
     */
    public String clientId = "6432";
    public String title;
    public String targetAvatarUrl = "http://img3.a0bi.com/upload/ttq/20160709/1468043292244.png";
    public String defaultImageUrl = "http://b.hiphotos.baidu.com/zhidao/pic/item/d1a20cf431adcbefef0f982fabaf2edda3cc9fe4.jpg";
    public int pageIndex = 0;
    public boolean isSending = false;
    /**
     * Rows per history page, read by HistoryLoadHandler through getPageSize.
     */
    public int pageSize = 10;
    /**
     * Row index that ScrollHandler case 3 selects. HistoryLoadHandler sets it to the page size
     * plus one, or 1 for an empty page.
     */
    public int loadedCount;
    /**
     * Upper time bound for the next history query. initData sets it to Long.MAX_VALUE, and each
     * non-empty page moves it to the time of that page's first element.
     */
    public long oldestMessageTime;
    public MessageInfoDao messageDao;
    public String[] smileyTexts;
    public String userName;
    /**
     * While true, the next message for this dialog hides the empty hint and shows the compose
     * window, then clears this flag.
     */
    public boolean firstMessagePending;

    /*聊天主面板*/
    public View containerView;
    /*表情面板*/
    public View emoticonPanel;
    /*底部工具选择栏*/
    public View toolPanel;
    /*切换语音输入法*/
    public ImageButton voiceSwitchButton;
    /*切换键盘输入法*/
    public ImageButton keyboardSwitchButton;
    /*文字输入框*/
    public EditText messageEditText;
    public View inputLayout;
    /*底部工具栏按钮*/
    public ImageButton customButton;
    /*语音*/
    public Button voiceButton;
    /*录音*/
    public MediaRecorder recorder;
    /*语音文件*/
    public File voiceFile;
    /*录音时长*/
    public long recordStartTime;
    public long recordEndTime;
    /*拍照图标*/
    public ImageView cameraIcon;
    /*相册图标*/
    public ImageView photoIcon;
    public ImageView videoIcon;
    /*语音图标*/
    public ImageView volumeImage;
    public static final String TAG = ChatActivity.class.getSimpleName();
    /*图片路径*/
    public String picturePath;
    public String uploadKey;
    /*文件名称*/
    public String file_name;
    /*是否录音*/
    public boolean isRecording = false;
    /*语音文件路径*/
    public String voiceFilePath;
    /**
     * Backing list handed to chatAdapter; it must only be changed on the main thread, followed by
     * notifyDataSetChanged.
     */
    public ArrayList<MessageInfoBean> messageList = new ArrayList<>();
    public ChatMessageAdapter chatAdapter;
    /**
     * Created on the main thread in initData, so messages posted to it from elsewhere still touch
     * the list on the main thread.
     */
    public ScrollHandler scrollHandler;
    public CometConnection socketHelper;
    public ChatInputController inputController;
    /**
     * Receives volume levels 0 to 4 from AmplitudeThread and swaps the hint icon on the main
     * thread.
     */
    public VolumeHintHandler volumeHandler;
    public boolean voiceStarted = false;
    /**
     * Runs DAO queries on the base class's work looper, off the main thread.
     */
    public HistoryLoadHandler historyHandler;
    public RefreshHandler refreshHandler;
    /**
     * Adapter row count captured in onRefresh, before a page is prepended; restoreScrollPosition
     * subtracts it from the new count.
     */
    public int previousItemCount;
    /**
     * Translation the list had when loading finished, reused as the top offset when the scroll
     * position is restored.
     */
    public float savedTranslationY;
    public UserBean currentUser;

    /*录音刷新效果*/
    public AmplitudeThread amplitudeThread;

    /**
     * Order matters: initUI finds the views, bindListeners needs those views, and initData
     * attaches the adapter to chatList and starts the first history load.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_activity);
        EventBus.getDefault().register(this);

        initUI();
        bindListeners();
        initData();
    }

    /**
     * Needs DKEApplication to already hold a logged-in user bean, because the token and user id
     * are read from it straight away. The adapter gets the final clientId and token because they
     * are assigned before it is built.
     */
    private void initData() {
        currentUser = DKEApplication.getUserBean();
        token = currentUser.getTOKEN();
        clientId = currentUser.getUSERID();
        socketHelper = DKEApplication.getSocketHelper();//保持通信

        EventBus.getDefault().register(this);

        messageDao = new MessageInfoDao();
        EmojiManager.init(getApplicationContext());
        inputController = new ChatInputController(this);
        scrollHandler = new ScrollHandler();
        volumeHandler = new VolumeHintHandler();
        // Unlike the other handlers, this one runs on the work looper, so the DAO query inside it
        // does not block the UI.
        historyHandler = new HistoryLoadHandler(getWorkLooper());/*载入历史handle*/
        refreshHandler = new RefreshHandler();/*刷新UIhandle*/
        chatAdapter = new ChatMessageAdapter(this, messageList, dialogId, clientId, defaultImageUrl, targetAvatarUrl, token);
        chatList.setAdapter(chatAdapter);
        // Long.MAX_VALUE as the first bound lets the first queryBefore reach every stored message,
        // so the first page is the latest one.
        oldestMessageTime = Long.MAX_VALUE;
        // Starts the first page load; later pages reuse the bound stored in oldestMessageTime.
        historyHandler.sendEmptyMessage(HistoryLoadHandler.WHAT_LOAD_HISTORY);
    }

    private void initUI() {
        initToolbar();
        rootLayout = (CustomRootLayout) findViewById(R.id.chat_rootlayout);
        chatList = (MFListView) findViewById(R.id.chat_list);
        // Pull-to-load and pull-to-refresh both start switched off.
        chatList.setPullLoadEnable(false);
        chatList.setPullRefreshEnable(false);
        floatButton = (FloatingActionButton) this.findViewById(R.id.chat_float_btn);
        toolButton = (ImageButton) this.findViewById(R.id.chat_aio_tool);
        sendButton = (Button) findViewById(R.id.sendMessageButton);
        voiceSwitchButton = (ImageButton) findViewById(R.id.voiceSwitchButton);
        keyboardSwitchButton = (ImageButton) findViewById(R.id.keyboardSwitchButton);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        inputLayout = findViewById(R.id.input_layout);
        customButton = (ImageButton) findViewById(R.id.chat_custom);
        voiceButton = (Button) findViewById(R.id.voiceButton);
        compileWindow = (RelativeLayout) findViewById(R.id.compile_window);
        emoticonPanel = findViewById(R.id.panelAioEmoticon);
        toolPanel = findViewById(R.id.panelAioTool);
        containerView = findViewById(R.id.container);
        cameraIcon = (ImageView) findViewById(R.id.tool_camera);
        photoIcon = (ImageView) findViewById(R.id.tool_photo);
        videoIcon = (ImageView) findViewById(R.id.tool_video);
        // panelLayout and containerView are found by the same id, R.id.container, so they refer to
        // one view.
        panelLayout = (PanelLayout) findViewById(R.id.container);
        emoticonLayout = (EmcicoLayout) findViewById(R.id.emoticoLayout);
    }

    @Subscriber(tag = EventNames.EVENT_PUSH_ERROR)
    public void onPushError(String message_time) {
        for (int i = 0; i < messageList.size(); i++) {
            MessageInfoBean bean = messageList.get(i);
            if (message_time.equals("" + bean.getMESSAGE_TIME())) {
                bean.setSTATE("FALSE");
                chatAdapter.notifyDataSetChanged();
                Log.w(TAG, "发送失败+" + message_time);
                break;
            }
        }
    }


    /**
     * Saves a new bean built from the arguments to the local DAO, then pushes the raw fields. If
     * socketHelper is null, it neither saves nor sends. The bean stores message_time as a long,
     * while the push carries the separate time string.
     */
    public void RequestPublisher(String channel, final String data, String id, String type, String source, String duration, String time, long message_time) {
        if (socketHelper != null) {
            MessageInfoBean bean = new MessageInfoBean();
            bean.setMESSAGE_TIME(message_time);
            bean.setSTATE("TRUE");
            bean.setMESSAGE_TYPE(type);
            bean.setMESSAGE(data);
            bean.setVOICETIME(duration);
            bean.setCLIENTID(clientId);
            bean.setDIALOGID(dialogId);
            messageDao.insert(this, bean);
            socketHelper.pushToDialog(channel, data, id, type, source, duration, time);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && containerView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.GONE);
        } else {
            return super.dispatchKeyEvent(event);
        }

        return true;
    }


    // 按住语音按钮录音，在按钮范围内松开则发送
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (voiceButton.getVisibility() == View.GONE) {
            return super.dispatchTouchEvent(event);
        }
        // Holds left, top, right and bottom in screen pixels. For example, location (100, 1800)
        // with a size of 400×120 gives 100, 1800, 500, 1920; the checks below compare these with
        // getRawX/getRawY using strict inequalities, so the exact edges count as outside.
        int[] voiceBounds = new int[4];
        int[] location = new int[2];
        voiceButton.getLocationOnScreen(location);
        voiceBounds[0] = location[0];
        voiceBounds[1] = location[1];
        voiceBounds[2] = voiceBounds[0] + voiceButton.getWidth();
        voiceBounds[3] = voiceBounds[1] + voiceButton.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only when the press lands inside the button.
                if (event.getRawX() > voiceBounds[0] && event.getRawX() < voiceBounds[2]
                        && event.getRawY() > voiceBounds[1] && event.getRawY() < voiceBounds[3]) {
                    voiceStarted = true;
                    isRecording = true;
                    voiceButton.setBackgroundResource(R.drawable.chat_detail_voice_pressed);
                    voiceButton.setTextColor(getResources().getColor(R.color.white));
                    voiceButton.setText("松开 结束");
                    try {
                        recordStartTime = System.currentTimeMillis();
                        findViewById(R.id.voice_hint_layout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
                        volumeImage = (ImageView) findViewById(R.id.chat_voice_volume);
                        recorder = new MediaRecorder();
                        String voiceDir = FileStorage.getVoiceDir(ChatActivity.this);
                        Date now = new Date();
                        // The file name comes from the local time to the second, with an .amr
                        // extension, inside FileStorage's voice directory.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String filename = format.format(now);
                        voiceFilePath = voiceDir + "/" + filename + ".amr";
                        voiceFile = new File(voiceFilePath);
                        voiceFile.createNewFile();
                        // MediaRecorder needs this order: audio source, output format, encoder,
                        // output file, prepare, start. Calling them out of order throws
                        // IllegalStateException.
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        // 设置录制的音频文件的保存位置
                        recorder.setOutputFile(voiceFilePath);
                        recorder.prepare();
                        recorder.start();
                        // Starts polling the recorder's amplitude to drive the volume icon.
                        amplitudeThread = new AmplitudeThread();
                        amplitudeThread.start();
                    } catch (IOException e) {
                        // A failed file or prepare clears voiceStarted. ACTION_MOVE then passes
                        // straight through, and ACTION_UP cleans up without sending.
                        e.printStackTrace();
                        voiceStarted = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        voiceStarted = false;
                        if (!voiceStarted) {
                            TextView voiceHintText = (TextView) findViewById(R.id.voiceHintText);
                            voiceHintText.setText("录音异常");
                        }
                    }

                }

                break;
            // Switches the hint between send and cancel as the finger moves in and out of the
            // button's bounds.
            case MotionEvent.ACTION_MOVE:
                if (!voiceStarted) {
                    return super.dispatchTouchEvent(event);
                }
                if (event.getRawX() > voiceBounds[0] && event.getRawX() < voiceBounds[2]
                        && event.getRawY() > voiceBounds[1] && event.getRawY() < voiceBounds[3]) {
                    ((TextView) findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
                    ((TextView) findViewById(R.id.voiceHintText)).setBackgroundDrawable(null);
                    findViewById(R.id.voice_hint_send_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.voice_hint_cancel_layout).setVisibility(View.GONE);

                } else {

                    ((TextView) findViewById(R.id.voiceHintText)).setText("松开手指，取消发送");
                    ((TextView) findViewById(R.id.voiceHintText)).setBackgroundResource(R.drawable.red_bg);
                    findViewById(R.id.voice_hint_send_layout).setVisibility(View.GONE);
                    findViewById(R.id.voice_hint_cancel_layout).setVisibility(View.VISIBLE);
                }

                break;
            // Cleanup runs whenever isRecording is set, whether or not the recording will be sent.
            case MotionEvent.ACTION_UP:
                System.out.println("手指松开");
                if (isRecording) {
                    recordEndTime = System.currentTimeMillis();
                    if (amplitudeThread != null) {
                        // The thread is told to stop before the recorder is released, so it quits
                        // polling. If it still races, its own IllegalStateException catch stops
                        // it.
                        amplitudeThread.requestStop();
                        amplitudeThread = null;
                    }
                    if (recorder != null) {
                        // stop() can throw a RuntimeException if no audio was captured. It is
                        // caught so the recorder is still released and the button and hint below
                        // are still reset.
                        try {
                            recorder.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            recorder.release();
                            recorder = null;
                        }
                    }
                    voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                    voiceButton.setTextColor(getResources().getColor(R.color.black));
                    voiceButton.setText("按住 说话");
                    findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
                    if (voiceStarted)
                        ((TextView) findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
                    ((TextView) findViewById(R.id.voiceHintText)).setBackgroundDrawable(null);
                    // Only a release inside the button bounds counts as a send; releasing outside
                    // cancels.
                    if (event.getRawX() > voiceBounds[0] && event.getRawX() < voiceBounds[2]
                            && event.getRawY() > voiceBounds[1] && event.getRawY() < voiceBounds[3]) {
                        isRecording = false;
                        if (!voiceStarted)
                            return super.dispatchTouchEvent(event);

                        // Requires more than one second: a 1500 ms clip is sent with VOICETIME
                        // "1500", while an 800 ms clip is only logged.
                        if (recordEndTime - recordStartTime > 1000) {
                            String voice_time = String.valueOf(recordEndTime - recordStartTime);
                            System.out.println("录音完成：路径：" + voiceFile.getAbsolutePath() + "-语音时长：" + voice_time);

                            String path = voiceFile.getAbsolutePath();
                            // Shown right away in the sending state before the upload starts.
                            // MESSAGE_TIME is what onPushError later matches on.
                            final MessageInfoBean info = new MessageInfoBean(dialogId, clientId, path, "VOICE", voice_time, System.currentTimeMillis(), "TRUE");
                            // OFFLINEMESSAGE keeps the local path, because uploadFile replaces
                            // MESSAGE with the attachment id after a successful upload.
                            info.setOFFLINEMESSAGE(path);
                            messageList.add(info);
                            chatAdapter.notifyDataSetChanged();
                            // Scroll type 1 is delayed 300 ms, so it runs after the row added
                            // above.
                            scrollHandler.sendEmptyMessageDelayed(1, 300);
                            uploadFile(path, info);
                        } else {
                            System.out.println("语音时长太短");
                        }

                    }
                }
                isRecording = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Uploads the file as multipart with the user's token. On a "success" response (any letter
     * case) with data, it replaces the message body with the attachment id and pushes it through
     * RequestPublisher(bean). A failed response or request marks the message failed through
     * onPushError. A success without data leaves the message as it is.
     */
    public void uploadFile(String path, final MessageInfoBean message) {
        Map<String, Object> fileParmes = new HashMap<>();
        File uploadFile = new File(path);
        fileParmes.put("file", uploadFile);
        fileParmes.put("attachType", "IM");
        fileParmes.put("authorization", currentUser.getTOKEN());
        Api.postMultipart("/SysAttachment/upload", fileParmes, new BeanCallback<UploadBean>() {
            @Override
            public void onSuccess(UploadBean uploadBean) {
                if ("success".equalsIgnoreCase(uploadBean.getRes())) {
                    UploadBean.DataBean data = uploadBean.getData();
                    if (data != null) {
                        message.setMESSAGE("" + data.getId());
                        RequestPublisher(message);
                    }
                } else {
                    /*发送失败*/
                    onPushError("" + message.getMESSAGE_TIME());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                /*发送失败*/
                onPushError("" + message.getMESSAGE_TIME());
            }
        });
    }

    /*图片项目文件结果接受器*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled; a cancelled pick or capture leaves the chat as it
        // was.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 获取图库所选图片或相机拍照图片返回的图片地址
            if (requestCode == RequestCodes.PICK_PHOTO) {
                // 如果是直接从相册获取
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                if (uri.toString().startsWith("file://")) {
                    picturePath = uri.toString().replace("file://", "");
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // A missing column, an empty cursor or a null value ends the pick, and the
                    // cursor is closed on each of these paths.
                    if (columnIndex == -1 || !cursor.moveToFirst() || cursor.isNull(columnIndex)) {
                        cursor.close();
                        return;
                    }
                    picturePath = cursor.getString(columnIndex);
                    System.out.println("图片路径：" + picturePath);
                    cursor.close();
                }
                // The suffix test is case-sensitive against the listed spellings, so "a.png" and
                // "a.PNG" pass but "a.Png" and "a.JPEG" get the format toast.
                if (!(picturePath.endsWith("jpg") || picturePath.endsWith("jpeg")
                        || picturePath.endsWith("png") || picturePath
                        .endsWith("gif") || picturePath.endsWith("GIF")
                        || picturePath.endsWith("PNG") || picturePath
                        .endsWith("JPG"))) {
                    Toast.makeText(this, "图片格式不正确", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                String extensionName = picturePath.substring(picturePath.lastIndexOf("."));
                String key = clientId + "_" + System.currentTimeMillis() + extensionName;
                // Same send path as voice: the row appears at once in state "TRUE" with its local
                // path, and then the upload starts.
                final MessageInfoBean info = new MessageInfoBean(dialogId, clientId, picturePath, "PICTURE", "", System.currentTimeMillis(), "TRUE");
                info.setOFFLINEMESSAGE(picturePath);
                messageList.add(info);
                chatAdapter.notifyDataSetChanged();
                scrollHandler.sendEmptyMessageDelayed(1, 300);
                Log.w(TAG, "图片的key" + key);
                uploadFile(picturePath, info);
            } else if (requestCode == RequestCodes.TAKE_PHOTO) {
                if (data == null) {
                    Log.w(TAG, "data数据为空");
                }
                // file_name must already hold the name the camera capture was saved under in the
                // image directory.
                File picture = new File(FileStorage.getImageDir(this) + "/" + file_name);
                try {
                    // Copies the capture into the system MediaStore before it is sent.
                    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), picture.getAbsolutePath(), null, null));
                    String path = picture.getAbsolutePath();
                    MessageInfoBean info = new MessageInfoBean(dialogId, clientId, path, "PICTURE", "", System.currentTimeMillis(), "TRUE");
                    info.setOFFLINEMESSAGE(path);
                    messageList.add(info);
                    chatAdapter.notifyDataSetChanged();
                    scrollHandler.sendEmptyMessageDelayed(1, 300);
                    uploadFile(path, info);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emoticonPanel.getVisibility() == View.VISIBLE || containerView.getVisibility() == View.VISIBLE) {
                hideSoftInput();
                hidePanels();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onKeyboardShowing(boolean isShowing) {
        if (isShowing) {
            customButton.setImageResource(R.drawable.chat_detail_bq);
            scrollHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFocusChange(View vw, boolean hasFocus) {
    }

    /*表情删除*/
    @Override
    public void onLayoutEmoticoDelete() {
        int index = messageEditText
                .getSelectionStart();
        if (index > 0) {
            String messageText = messageEditText.getText().toString();
            if (!TextUtils.isEmpty(messageText)) {
                String messageTextToSelection = messageText.substring(0, index);
                int sIndex = messageTextToSelection.lastIndexOf("/:");
                String deleteText;
                if (sIndex != -1) {
                    deleteText = messageTextToSelection.subSequence(
                            sIndex, index).toString();
                    smileyTexts = getResources().getStringArray(
                            R.array.default_smiley_texts);
                    boolean needDelete = false;
                    for (String smiley : smileyTexts) {
                        if (deleteText.toString().equals(smiley)) {
                            messageEditText.getEditableText().delete(
                                    sIndex, index);
                            needDelete = true;
                            break;
                        }
                    }

                    if (!needDelete) {
                        // messageTextToSelection.length() - 1 equals index - 1, so this removes a
                        // single character.
                        messageEditText
                                .getEditableText()
                                .delete(messageTextToSelection.length() - 1,
                                        index);
                    }
                } else {
                    messageEditText
                            .getEditableText()
                            .delete(messageTextToSelection.length() - 1, index);

                }
            }

        }
    }

    /*消息显示*/
    @Subscriber(tag = "CHATLINEMSG")
    public void onLineMessage(MessageInfoBean message) {

        if (dialogId.equalsIgnoreCase(message.getDIALOGID())) {
            Log.w(TAG, "mChatListView.getLastVisiblePosition()：" + chatList.getLastVisiblePosition()
                    + "-mChatList.size()：" + messageList.size());
            boolean atBottom = chatList.getLastVisiblePosition() >= messageList.size() - 1;
            messageList.add(message); // 加到后面
            chatAdapter.notifyDataSetChanged();
            if (atBottom) {
                scrollHandler.sendEmptyMessage(1);
                Log.w(TAG, "列表置底");
            }
            if (firstMessagePending) {
                firstMessagePending = false;
                emptyHintLayout.setVisibility(View.INVISIBLE);
                compileWindow.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * EditView文本改变
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the send button when there is text and the tool button when the field is empty;
        // the two never show together.
        if (TextUtils.isEmpty(s)) {
            sendButton.setVisibility(View.GONE);
            toolButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            toolButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLayoutEmoticoSelected(String emoticonName) {
        int index = messageEditText.getSelectionStart();
        EmojiManager emojiManager = EmojiManager.getInstance(this);
        if (emojiManager == null)
            return;
        CharSequence emoticon = emojiManager.buildEmoticonText(messageEditText, emoticonName);
        if (messageEditText.getText().toString().length() > 170) {
            messageEditText.setSelection(index);
            return;
        }
        messageEditText.setText(emoticon);
        messageEditText.setSelection(index + emoticonName.length());

    }


    //发送内容
    public void RequestPublisher(MessageInfoBean bean) {
        if (socketHelper != null) {
            messageDao.insert(this, bean);
            String data = bean.getMESSAGE();
            String id = dialogId;
            String type = bean.getMESSAGE_TYPE();
            String source = "IM";
            String duration = bean.getVOICETIME();
            String time = bean.getMESSAGE_TIME() + "";
            socketHelper.pushToDialog("MESSAGE", data, id, type, source, duration, time);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onClick(View view) {
        inputController.handleClick(view);
    }


    //清除
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // 释放播放器资源
        if (chatAdapter.mediaPlayer != null) {
            chatAdapter.mediaPlayer.release();
            chatAdapter.mediaPlayer = null;
        }
    }

    /*重新开启*/
    @Override
    public void onResume() {
        // Resets the adapter's voice progress and play button views that may have been left
        // mid-playback.
        super.onResume();
        if (chatAdapter.voiceProgress != null) {
            chatAdapter.voiceProgress.setVisibility(View.GONE);
        }
        if (chatAdapter.playButton != null)
            chatAdapter.playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // Stops playback when the screen leaves view: the player is released, the playing icon
        // reset to its final left frame when voiceSide is 2 and the right frame otherwise, and the
        // playing flag cleared.
        super.onStop();
        // 活动暂停时,停止播放
        if (chatAdapter.mediaPlayer != null) {
            chatAdapter.mediaPlayer.release();
            if (chatAdapter.voiceSide == 2) {
                chatAdapter.playingIcon.setImageResource(R.drawable.chat_voice_action_3_l);
            } else {
                chatAdapter.playingIcon.setImageResource(R.drawable.chat_voice_action_3_r);
            }
            chatAdapter.playing = false;
            chatAdapter.mediaPlayer = null;
        }
    }

    /**
     * Scroll commands posted by what: 1 scrolls smoothly, 2 jumps without animation, 3 selects row
     * loadedCount after a history page is prepended.
     */
    public class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    chatList.smoothScrollToPosition(chatList.getBottom());
                    break;
                case 2:
                    chatList.setSelection(chatList.getBottom());
                    break;
                case 3:
                    chatList.setSelection(getLoadedCount(ChatActivity.this));
                    break;
            }
        }
    }

    /**
     * Static setters and getters used by the inner handlers; each setter returns the value it
     * stored.
     */
    public static int setLoadedCount(ChatActivity activity, int num) {
        activity.loadedCount = num;
        return num;
    }

    public static long setOldestMessageTime(ChatActivity activity, long num) {
        activity.oldestMessageTime = num;
        return num;
    }

    //让录音的录音图标自动逐级更新
    public class VolumeHintHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getVolumeImage(ChatActivity.this).setBackgroundResource(R.drawable.voicehintamin01);
                    break;
                case 1:
                    getVolumeImage(ChatActivity.this).setBackgroundResource(R.drawable.voicehintamin02);
                    break;
                case 2:
                    getVolumeImage(ChatActivity.this).setBackgroundResource(R.drawable.voicehintamin03);
                    break;
                case 3:
                    getVolumeImage(ChatActivity.this).setBackgroundResource(R.drawable.voicehintamin04);
                    break;
                case 4:
                    getVolumeImage(ChatActivity.this).setBackgroundResource(R.drawable.voicehintamin05);
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class HistoryLoadHandler extends Handler {
        public static final int WHAT_LOAD_HISTORY = 1;

        public HistoryLoadHandler(Looper workLooper) {
            super(workLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_LOAD_HISTORY:
                    final MessageInfoDao messageDao = new MessageInfoDao();
                    final List<MessageInfoBean> messages = messageDao.queryBefore(
                            ChatActivity.this, dialogId,
                            "" + getOldestMessageTime(ChatActivity.this), getPageSize(ChatActivity.this));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page only sets loadedCount to 1. A page of 10 moves the
                            // time bound to its first element, sets loadedCount to 11 and inserts
                            // the rows at the top in the order returned.
                            if (messages.size() == 0) {
                                setLoadedCount(ChatActivity.this, 1);
                            } else {
                                setOldestMessageTime(ChatActivity.this, messages.get(0).getMESSAGE_TIME());
                                setLoadedCount(ChatActivity.this, messages.size() + 1);
                                messageList.addAll(0, messages);
                            }
                            // Either way, RefreshHandler then ends the refresh state and redraws.
                            getRefreshHandler(ChatActivity.this).sendEmptyMessage(RefreshHandler.WHAT_REFRESH_UI);
                        }
                    });
                    break;
            }
        }
    }

    public static MediaRecorder getRecorder(ChatActivity chatActivity) {
        return chatActivity.recorder;
    }

    public static VolumeHintHandler getVolumeHandler(ChatActivity chatActivity) {
        return chatActivity.volumeHandler;
    }

    public static long getOldestMessageTime(ChatActivity activity) {
        return activity.oldestMessageTime;
    }

    public static int getPageSize(ChatActivity activity) {
        return activity.pageSize;
    }

    public static int getLoadedCount(ChatActivity activity) {
        return activity.loadedCount;
    }

    public static RefreshHandler getRefreshHandler(ChatActivity activity) {
        return activity.refreshHandler;
    }


    @SuppressLint("HandlerLeak")
    public class RefreshHandler extends Handler {
        public static final int WHAT_REFRESH_UI = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REFRESH_UI:
                    System.out.println("更新UI");
                    chatList.stopRefresh();
                    chatAdapter.notifyDataSetChanged();
                    onRefreshComplete();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        previousItemCount = chatList.getAdapter().getCount(); // The number of items in the list
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * The translation is read before restoreScrollPosition sets it to 0, so the old offset
     * survives as the top offset.
     */
    public void onRefreshComplete() {
        savedTranslationY = chatList.getTranslationY();
        restoreScrollPosition();
    }

    @TargetApi(21)
    private void restoreScrollPosition() {
        chatList.setTranslationY(0);
        int num = chatList.getAdapter().getCount() - previousItemCount + 1;
        Log.v("czm", "num=" + num);
        if (num > 0) {
            chatList.setSelectionFromTop(num, (int) savedTranslationY);
        }
    }


    /**
     * Every view reports to this activity, which dispatches clicks through ChatInputController and
     * handles the other events itself.
     */
    private void bindListeners() {
        this.setLeftViewClickListener(this);
        chatList.setOnTouchListener(this);
        floatButton.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        messageEditText.addTextChangedListener(this);
        messageEditText.setOnFocusChangeListener(this);
        voiceButton.setOnClickListener(this);
        voiceSwitchButton.setOnClickListener(this);
        keyboardSwitchButton.setOnClickListener(this);
        toolButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        chatList.setOnRefreshListener(this);

        rootLayout.setOnKeyboardShowingListener(this);
        emoticonLayout.setOnLayoutEmoticoSelectedListener(this);
    }

    /**
     * bindViews must run before the title and left button are set, since those calls act on the
     * bound toolbar views.
     */
    private void initToolbar() {
        bindViews(this);
        setTitleText("邓紫棋");
        setLeftButton(true, "返回", R.drawable.back);
    }

    public static ImageView getVolumeImage(ChatActivity chatActivity) {
        return chatActivity.volumeImage;
    }

    // 每200ms读取一次录音振幅，按分贝更新音量图标
    public class AmplitudeThread extends Thread {
        /**
         * Volatile, so requestStop from the main thread is seen by the loop.
         */
        public volatile boolean running = true;

        public AmplitudeThread() {
        }

        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MediaRecorder current = getRecorder(ChatActivity.this);
                // Checking running again after the sleep skips a read that was requested after
                // ACTION_UP began stopping.
                if (current != null && running) {
                    int ratio;
                    try {
                        ratio = current.getMaxAmplitude();
                    } catch (IllegalStateException e) {
                        // ACTION_UP released the recorder between the check and the read.
                        break;
                    }
                    // A zero amplitude is skipped, because log(0) has no finite value.
                    if (ratio != 0) {
                        int db = (int) (Math.log(ratio) * 10.0 / Math.log(10.0));
                        if (db < 30) {
                            getVolumeHandler(ChatActivity.this).sendEmptyMessage(0);
                        } else if (db < 40) {
                            getVolumeHandler(ChatActivity.this).sendEmptyMessage(1);
                        } else if (db < 50) {
                            getVolumeHandler(ChatActivity.this).sendEmptyMessage(2);
                        } else if (db < 60) {
                            getVolumeHandler(ChatActivity.this).sendEmptyMessage(3);
                        } else {
                            getVolumeHandler(ChatActivity.this).sendEmptyMessage(4);
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Hides the container and both panels and restores the emoticon icon on the custom button.
     */
    public void hidePanels() {
        containerView.setVisibility(View.GONE);
        emoticonPanel.setVisibility(View.GONE);
        toolPanel.setVisibility(View.GONE);
        customButton.setImageResource(R.drawable.chat_detail_bq);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftInput();
        hidePanels();
        return false;
    }

}
