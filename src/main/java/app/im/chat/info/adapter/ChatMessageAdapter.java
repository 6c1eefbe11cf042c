/*
 * Shows a list of chat messages as rows, placing each on the right when its CLIENTID matches
 * selfClientId (case-insensitive) and on the left otherwise, with a text, picture, voice or video
 * body chosen by MESSAGE_TYPE. getView reuses rows through ViewHolder and attaches a new listener
 * object to each row's views every time the row is bound. The voice listeners share one
 * MediaPlayer and the adapter fields playingPosition, playing, playingIcon, playingAnimation and
 * voiceSide, so a click on one clip stops the clip in progress and a redrawn row can restart the
 * animation of the clip that is playing. Media addresses come from a local path in OFFLINEMESSAGE
 * when one is present, otherwise from baseUrl and MESSAGE through Api.getImageUrl. Video covers
 * come from a cached video file, a cached cover jpg, or a frame that an AsyncTask extracts and
 * writes to the image cache.
 */
package app.im.chat.info.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.support.picture.PictureBrowerAcitivty;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatActivity;
import com.obvetor.dkeducation.service.VoiceService;

import d.p.a.d.api.Api;
import d.p.a.d.api.image.ImageLoaderHelper;
import app.fendetia.client.CometConnection;
import app.ui.widget.emoji.EmojiManager;
import app.util.date.DateUtils;
import app.util.date.FileCheckUtils;
import app.face.image.BitmapUtil;
import app.util.date.FileStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * DESC: 消息列表的适配器
 */

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Log tag, used when the left-side picture URL is logged.
     */
    public static final String TAG = ChatMessageAdapter.class.getSimpleName();
    /**
     * Side of the voice row last clicked: 1 for own messages on the right, 2 for the other party
     * on the left. stopPlaying and the completion and error listeners read it to pick the idle
     * icon to restore.
     */
    public int voiceSide;
    /**
     * Created lazily by initPlayer on a voice click, and set back to null by releasePlayer and by
     * the error listener, so each voice click checks it and recreates it when it is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The list is kept by reference and indexed by position in getView, getItem and every
     * listener, so changes the caller makes show after notifyDataSetChanged.
     */
    public List<MessageInfoBean> messages;
    public ChatActivity chatActivity;
    /**
     * Frame animation on the icon of the clip now playing. startPlaying sets it, and getView
     * replaces it when the playing row is bound again.
     */
    public AnimationDrawable playingAnimation;
    /**
     * Fetched again from the application on each resend click. A null value means the resend is
     * rolled back.
     */
    public CometConnection socketHelper;
    public String leftAvatarUrl;
    public String rightAvatarUrl;
    public String videoCacheDir; // 视频缓存的文件夹
    /**
     * Folder where video cover frames are stored as the video's base name plus ".jpg".
     */
    public String imageCacheDir;
    public String baseUrl;
    public DisplayImageOptions imageOptions;
    /**
     * Position of the voice row last clicked, -1 before any click. It keeps its value after
     * playback ends, so getView also checks playing before it shows the animation.
     */
    public int playingPosition = -1;
    /**
     * Icon of the voice row last clicked. The listeners put the idle drawable back on it when
     * playback stops, completes or fails.
     */
    public ImageView playingIcon;
    /**
     * Set to true by prepareAndPlay and onPrepared, and set to false by releasePlayer, the
     * completion listener and the error listener.
     */
    public boolean playing = false;
    /**
     * Set by VideoClickListener.onClick to the progress bar of the video row that was clicked.
     */
    public ProgressBar voiceProgress;
    /**
     * Set by VideoClickListener.onClick to the play button of the video row that was clicked.
     */
    public ImageView playButton;
    /**
     * Compared case-insensitively with each message's CLIENTID to choose the right-hand side.
     */
    public String selfClientId;
    public String ownerId;

    /**
     * Resolves the two cache folders once for the adapter's lifetime. It builds imageOptions
     * before any row is bound, because every displayImage call in getView passes those options.
     */
    public ChatMessageAdapter(ChatActivity activity, List<MessageInfoBean> messages, String ownerId,
                              String clientId, String leftAvatarUrl, String rightAvatarUrl, String baseUrl) {
        this.chatActivity = activity;
        this.messages = messages;
        this.ownerId = ownerId;
        this.selfClientId = clientId;
        this.leftAvatarUrl = leftAvatarUrl;
        this.rightAvatarUrl = rightAvatarUrl;
        this.baseUrl = baseUrl;

        this.videoCacheDir = FileStorage.getVideoCacheDir(activity);
        this.imageCacheDir = FileStorage.getImageCacheDir(activity);

        initImageOptions();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup rootView) {
        final ViewHolder holder;
        View cView = convertView;
        // A row is inflated only when the list has no view to reuse; otherwise the holder stored
        // in the view's tag is taken back.
        if (cView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(chatActivity);
            // attachToRoot is false because the ListView adds the returned row itself.
            cView = inflater.inflate(R.layout.chat_chat_item, rootView, false);

            // 初始化控件
            initViewHolder(cView, holder);

            cView.setTag(holder);
        } else {
            holder = (ViewHolder) cView.getTag();
        }

        MessageInfoBean message = messages.get(position);

        // 1 means the message was sent from this client, 2 means any other sender.
        int side;
        if (message.getCLIENTID().equalsIgnoreCase(selfClientId)) {
            //自己发送的消息
            side = 1;
        } else {
            side = 2;
        }

        // MESSAGE holds either the text or a media path or URL. OFFLINEMESSAGE is read only for
        // own pictures and voice clips, where resolveMediaUrl uses it as a local file path.
        String content = message.getMESSAGE();
        String ofmessage = message.getOFFLINEMESSAGE();


        // 消息显示时间
        bindTimeLabel(position, holder, message.getMESSAGE_TIME());

        // Stays empty unless a cached copy of the video is found. imageOptions maps an empty URI
        // to default_image.
        String coverPath = "";

        if (2 == side) {
            holder.leftConsultationLayout.setVisibility(View.VISIBLE);
            holder.rightConsultationLayout.setVisibility(View.GONE);
            // Text is passed through EmojiManager.replaceEmoji, and the resulting CharSequence is
            // set on the view.
            if ("TEXT".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.leftPushLayout.setVisibility(View.VISIBLE);
                holder.leftVoiceLayout.setVisibility(View.GONE);
                holder.leftPictureLayout.setVisibility(View.GONE);
                holder.leftVideoLayout.setVisibility(View.GONE);
                if (null != content && content != "") {
                    EmojiManager emoji = EmojiManager.getInstance(chatActivity);
                    CharSequence charSequence = emoji.replaceEmoji((CharSequence) content);
                    holder.leftMessageText.setText(charSequence);
                }

            } else if ("PICTURE".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.leftPushLayout.setVisibility(View.GONE);
                holder.leftVoiceLayout.setVisibility(View.GONE);
                holder.leftPictureLayout.setVisibility(View.VISIBLE);
                holder.leftVideoLayout.setVisibility(View.GONE);

                if (null != content && content != "") {
                    // Left-side pictures always load from the server address built from baseUrl
                    // and the stored path.
                    String photoUrl = Api.getImageUrl(baseUrl, content);
                    Log.d(TAG, photoUrl);
                    ImageLoader.getInstance().displayImage(photoUrl, holder.leftPictureView, imageOptions);
                }

                // A click opens a browser over every picture in the conversation, starting at this
                // one.
                holder.leftPictureView.setOnClickListener(new PictureClickListener(position));
            } else if ("VOICE".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.leftPushLayout.setVisibility(View.GONE);
                holder.leftVoiceLayout.setVisibility(View.VISIBLE);
                holder.leftPictureLayout.setVisibility(View.GONE);
                holder.leftVideoLayout.setVisibility(View.GONE);
                String voiceTime = message.getVOICETIME();
                // A missing, empty or literal "null" duration counts as 0 ms, which the clamp
                // below turns into 1 second.
                if (voiceTime == null || "".equals(voiceTime) || voiceTime.equals("null")) {
                    voiceTime = "0";
                }
                // Rounded to whole seconds: 2500 ms gives 3 and 2499 ms gives 2. A VOICETIME that
                // is not numeric, other than null, "" or "null", throws here.
                int ceil = (int) ((Integer.valueOf(voiceTime) / 1000.0) + 0.5);

                // No clip is shown as shorter than 1 second. For example, 300 ms gives (0.3 + 0.5)
                // = 0.8, which truncates to 0 and is lifted to 1.
                if (ceil < 1) {
                    ceil = 1;
                }

                voiceTime = String.valueOf(ceil);
                holder.leftVoiceTime.setText(DateUtils.formatSeconds(voiceTime));
                // When the row of the playing clip is bound again, its icon may be a different
                // ImageView. The animation is started on this row's icon, and that icon's drawable
                // becomes the shared playingAnimation.
                if (playingPosition == position) {
                    if (playing) {
                        holder.leftVoiceIcon.setImageResource(R.drawable.othervoice_anim);
                        playingAnimation = (AnimationDrawable) holder.leftVoiceIcon.getDrawable();
                        playingAnimation.start();
                    }
                } else {
                    holder.leftVoiceIcon.setImageResource(R.drawable.chat_voice_action_3_l);
                }
                // The left side has no local copy, so the clip URL is always built from the server
                // path.
                String voiceUrl = Api.getImageUrl(baseUrl, content);
                holder.leftVoiceType.setOnClickListener(new VoiceClickListener(position, 2, holder.leftVoiceIcon, voiceUrl));
            } else if ("MOVICE".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.leftPushLayout.setVisibility(View.GONE);
                holder.leftVoiceLayout.setVisibility(View.GONE);
                holder.leftPictureLayout.setVisibility(View.GONE);
                holder.leftVideoLayout.setVisibility(View.VISIBLE);

                if (content.contains("http://")) {
                    // A downloaded copy is looked up in videoCacheDir under the file name taken
                    // from the URL.
                    String videoFileName = FileCheckUtils.getFileName(content);
                    String pathName = videoCacheDir + File.separator + videoFileName;
                    boolean fileExists = FileStorage.isFileValid(pathName);
                    if (fileExists) {
                        if (!pathName.contains("file://")) {
                            content = "file://" + pathName;
                            coverPath = content;
                        }
                        ImageLoader.getInstance().displayImage(coverPath, holder.leftVideoCover, imageOptions);
                    } else {
                        int start = content.lastIndexOf("/") + 1;
                        int end = content.lastIndexOf(".");
                        String fileName1 = content.substring(start, end);
                        String tail = ".jpg";
                        String jpgFileName = imageCacheDir + File.separator + fileName1 + tail;

                        File file = new File(jpgFileName);
                        // A cover extracted earlier is shown straight from the image cache.
                        if (file.exists()) {
                            ImageLoaderHelper.getInstance().displayFile(jpgFileName, holder.leftVideoCover);
                        } else {
                            // The URL is tagged on the view before the task starts. ImageLoadTask
                            // draws its frame only if the tag still equals this URL, so a reused
                            // row now showing another video keeps its own cover.
                            holder.leftVideoCover.setTag(content);
                            new ImageLoadTask(holder.leftVideoCover).execute(content);
                        }
                    }
                } else {
                    if (!content.contains("file://")) {
                        content = "file://" + content;
                    }
                    ImageLoader.getInstance().displayImage(content, holder.leftVideoCover, imageOptions);
                }

                // Receives content after any rewrite above, so a cached video is passed as its
                // local URI.
                holder.leftVideoLayout.setOnClickListener(new VideoClickListener(content, holder.leftVideoProgress, holder.leftVideoPlayButton));
            }
            ImageLoader.getInstance().displayImage(leftAvatarUrl, holder.leftUserIcon, imageOptions);
            // Replaces any listener left from earlier binding, so clicks on the left avatar do
            // nothing.
            holder.leftUserIcon.setOnClickListener(new EmptyClickListener());
        } else if (1 == side) {
            holder.leftConsultationLayout.setVisibility(View.GONE);
            holder.rightConsultationLayout.setVisibility(View.VISIBLE);
            if ("TEXT".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.rightPictureLayout.setVisibility(View.GONE);
                holder.rightPushLayout.setVisibility(View.VISIBLE);
                holder.rightVoiceLayout.setVisibility(View.GONE);
                holder.rightVideoLayout.setVisibility(View.GONE);
                EmojiManager emoji = EmojiManager.getInstance(chatActivity);
                CharSequence charSequence = emoji.replaceEmoji((CharSequence) content);
                holder.rightMessageText.setText(charSequence);
                // Any STATE other than "TRUE" (ignoring case) marks a send that failed. The error
                // icon is shown with a listener that resends this position.
                if (!message.getSTATE().equalsIgnoreCase("TRUE")) {
                    holder.rightMessageError.setVisibility(View.VISIBLE);
                    holder.rightMessageError.setOnClickListener(new ResendClickListener(position, holder.rightMessageError));
                } else {
                    holder.rightMessageError.setVisibility(View.GONE);
                }
            } else if ("PICTURE".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.rightPictureLayout.setVisibility(View.VISIBLE);
                holder.rightPushLayout.setVisibility(View.GONE);
                holder.rightVoiceLayout.setVisibility(View.GONE);
                holder.rightVideoLayout.setVisibility(View.GONE);
                // Own pictures load from the local copy when OFFLINEMESSAGE names one, otherwise
                // from the server.
                String photoPath = resolveMediaUrl(content, ofmessage);
                ImageLoader.getInstance().displayImage(photoPath, holder.rightPictureView, imageOptions);

                holder.rightPictureView.setOnClickListener(new PictureClickListener(position));
                if (!message.getSTATE().equalsIgnoreCase("TRUE")) {
                    holder.rightPictureError.setVisibility(View.VISIBLE);
                    holder.rightPictureError.setOnClickListener(new ResendClickListener(position, holder.rightPictureError));
                } else {
                    holder.rightPictureError.setVisibility(View.GONE);
                }

            } else if ("VOICE".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.rightPictureLayout.setVisibility(View.GONE);
                holder.rightPushLayout.setVisibility(View.GONE);
                holder.rightVoiceLayout.setVisibility(View.VISIBLE);
                holder.rightVideoLayout.setVisibility(View.GONE);
                String voiceTime = message.getVOICETIME();
                if (voiceTime == null || "".equals(voiceTime) || voiceTime.equals("null")) {
                    voiceTime = "0";
                }
                // Same arithmetic as the left side: 2500 ms gives 3, and the clamp below lifts 0
                // to 1.
                int ceil = (int) ((Integer.valueOf(voiceTime) / 1000.0) + 0.5);

                if (ceil < 1) {
                    ceil = 1;
                }

                voiceTime = String.valueOf(ceil);
                holder.rightVoiceTime.setText(DateUtils.formatSeconds(voiceTime));
                if (!message.getSTATE().equalsIgnoreCase("TRUE")) {
                    holder.rightVoiceError.setVisibility(View.VISIBLE);
                    holder.rightVoiceError.setOnClickListener(new ResendClickListener(position, holder.rightVoiceError));
                } else {
                    holder.rightVoiceError.setVisibility(View.GONE);
                }


                // Same playing-row logic as on the left side, using the right-side drawables.
                if (playingPosition != position) {
                    holder.rightVoiceIcon.setImageResource(R.drawable.chat_voice_action_3_r);
                } else if (playing) {
                    holder.rightVoiceIcon.setImageResource(R.drawable.othervoice_anim_right);
                    playingAnimation = (AnimationDrawable) holder.rightVoiceIcon.getDrawable();
                    playingAnimation.start();
                }
                String voiceUrl = resolveMediaUrl(content, ofmessage);
                holder.rightVoiceType.setOnClickListener(new VoiceClickListener(position, 1, holder.rightVoiceIcon, voiceUrl));
            } else if ("MOVICE".equalsIgnoreCase(message.getMESSAGE_TYPE())) {
                holder.rightPictureLayout.setVisibility(View.GONE);
                holder.rightPushLayout.setVisibility(View.GONE);
                holder.rightVoiceLayout.setVisibility(View.GONE);
                holder.rightVideoLayout.setVisibility(View.VISIBLE);

                if (content.contains("http://")) {
                    String videoFileName = FileCheckUtils.getFileName(content);
                    String pathName = videoCacheDir + File.separator + videoFileName;
                    boolean fileExists = FileStorage.isFileValid(pathName);
                    if (fileExists) {
                        if (!pathName.contains("file://")) {
                            content = "file://" + pathName;
                            coverPath = content;
                        }
                        ImageLoader.getInstance().displayImage(coverPath, holder.rightVideoCover, imageOptions);
                    } else {
                        int start = content.lastIndexOf("/") + 1;
                        int end = content.lastIndexOf(".");
                        String fileName = content.substring(start, end);
                        String tail = ".jpg";
                        String jpgFileName = imageCacheDir + File.separator + fileName + tail;


                        File file = new File(jpgFileName);
                        if (file.exists()) {
                            ImageLoaderHelper.getInstance().displayFile(jpgFileName, holder.rightVideoCover);
                        } else {
                            holder.rightVideoCover.setTag(content);
                            new ImageLoadTask(holder.rightVideoCover).execute(content);
                        }
                    }
                } else {
                    if (!content.contains("file://")) {
                        content = "file://" + content;
                    }
                    ImageLoader.getInstance().displayImage(content, holder.rightVideoCover, imageOptions);
                }

                // Video clicks are handled before the error icon is checked, so a failed video
                // still has a click listener.
                holder.rightVideoLayout.setOnClickListener(new VideoClickListener(content, holder.rightVideoProgress, holder.rightVideoPlayButton));

                if (!message.getSTATE().equalsIgnoreCase("TRUE")) {
                    holder.rightVideoError.setVisibility(View.VISIBLE);
                    holder.rightVideoError.setOnClickListener(new ResendClickListener(position, holder.rightVideoError));
                } else {
                    holder.rightVideoError.setVisibility(View.GONE);
                }
            }
            ImageLoader.getInstance().displayImage(rightAvatarUrl, holder.rightUserIcon, imageOptions);
        }

        return cView;
    }

    private String resolveMediaUrl(String message, String offlinemessage) {
        if (offlinemessage != null && !"".equals(offlinemessage) && !"null".equalsIgnoreCase(offlinemessage)) {
            if (!offlinemessage.contains("file://")) {
                return "file://" + offlinemessage;
            }
            return offlinemessage;
        }

        return Api.getImageUrl(baseUrl, message);
    }

    // 与上一条消息相隔超过两分钟（或为第一条）时显示时间
    private void bindTimeLabel(int position, ViewHolder holder, long messageTime) {
        // The first row always shows its time, even when it is 0. A later row with a time of 0 or
        // less never shows a label. For example, a previous time of 1,000,000 and this one of
        // 1,120,001 differ by 120,001, so the label shows; a difference of exactly 120,000 hides
        // it.
        if (position > 0) {
            if (messageTime > 0L) {
                if (messageTime - messages.get(position - 1).getMESSAGE_TIME() > 120000L) {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    String time = DateUtils.formatRelativeTime(messageTime);
                    holder.timeText.setText(time);
                } else {
                    holder.timeLayout.setVisibility(View.GONE);
                }
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
        } else {
            holder.timeLayout.setVisibility(View.VISIBLE);
            String time = DateUtils.formatRelativeTime(messageTime);
            holder.timeText.setText(time);
        }
    }

    /**
     * Created per voice row at bind time with that row's position, side, icon and URL. A click
     * toggles or switches playback, then records this row as the current one in the adapter
     * fields.
     */
    public class VoiceClickListener implements View.OnClickListener {

        public int position;
        public int voiceSide;
        public ImageView voiceIcon;
        public String voiceUrl;

        public VoiceClickListener(int position, int voiceSide, ImageView voiceIcon, String voiceUrl) {
            this.position = position;
            this.voiceSide = voiceSide;
            this.voiceIcon = voiceIcon;
            this.voiceUrl = voiceUrl;
        }

        @Override
        public void onClick(View v) {
            // The player is created on the first click and again after a stop or error has
            // released it.
            if (mediaPlayer == null) {
                initPlayer();
            }

            // A click on the same row toggles playback. A click on another row stops the current
            // clip, which releases the player, then builds a new player and starts this clip.
            if (playingPosition == position) {
                if (playing) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            } else {
                // When nothing is playing, the existing player is reused; after a completion it
                // has already been reset to idle.
                if (playing) {
                    stopPlaying();
                    initPlayer();
                }
                startPlaying();
            }
            // These assignments must come after stopPlaying, which restores the previous row's
            // icon through the adapter fields before they are overwritten.
            ChatMessageAdapter.this.voiceSide = voiceSide;
            ChatMessageAdapter.this.playingAnimation = playingAnimation;
            ChatMessageAdapter.this.playingPosition = position;
            ChatMessageAdapter.this.playingIcon = voiceIcon;
        }

        /**
         * Switches the icon to its animated drawable and takes that drawable as the shared
         * playingAnimation. Then it sets the data source: a saved copy in the voice folder, the
         * remote URL itself, or a local path as given.
         */
        private void startPlaying() {
            try {
                if (voiceSide == 2) {
                    voiceIcon.setImageResource(R.drawable.othervoice_anim);
                } else {
                    voiceIcon.setImageResource(R.drawable.othervoice_anim_right);
                }

                playingAnimation = (AnimationDrawable) voiceIcon.getDrawable();

                if (voiceUrl.contains("http://")) {
                    String filePath = FileStorage.getVoiceDir(chatActivity);
                    // The local copy is looked up under the file name taken from the URL, in the
                    // folder from FileStorage.getVoiceDir.
                    String fileName = FileCheckUtils.getFileName(voiceUrl);
                    String filePathName = filePath + File.separator + fileName;
                    File file = new File(filePathName);
                    if (file.exists()) { // 已经存在，直接播放
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                    } else { // 不存在，加入服务下载
                        mediaPlayer.setDataSource(voiceUrl);
                        Intent service = new Intent(chatActivity, VoiceService.class);
                        service.putExtra("URL", voiceUrl);
                        chatActivity.startService(service);
                    }
                } else {
                    mediaPlayer.setDataSource(voiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            prepareAndPlay();
        }

        /**
         * prepareAsync returns at once, and audio starts in the onPrepared listener set by
         * initPlayer. Because playing is set here, a second click before preparation finishes
         * counts as a stop.
         */
        public void prepareAndPlay() {
            try {
                mediaPlayer.prepareAsync();
                playingAnimation.start();
                playing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Releases the player, stops the animation and puts the idle drawable on the adapter's
         * playingIcon. A voiceSide of 2 selects the left drawable; any other value selects the
         * right one.
         */
        private void stopPlaying() {
            releasePlayer();
            if (playingAnimation != null) {
                playingAnimation.stop();
            }

            if (ChatMessageAdapter.this.voiceSide == 0) {
                if (ChatMessageAdapter.this.voiceSide == 2) {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_l);
                } else {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_r);
                }
            } else {
                if (ChatMessageAdapter.this.voiceSide == 2) {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_l);
                } else {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_r);
                }
            }
        }

        /**
         * Does nothing to a null player but still nulls the field and clears playing, so the next
         * click builds a new player.
         */
        public void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            playing = false;
        }
    }

    public class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Opens the picture browser over every PICTURE message in the list, starting at the one
     * clicked.
     */
    public class PictureClickListener implements View.OnClickListener {
        public int position;

        public PictureClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            List<MessageInfoBean> madela = new ArrayList<MessageInfoBean>();
            ArrayList<String> pager = new ArrayList<String>();
            int size = 0;
            // The type match here is exact and case-sensitive, while getView ignores case.
            for (int i = 0; i < messages.size(); i++) {
                MessageInfoBean messageInfoBean = messages.get(i);
                if (messageInfoBean.getMESSAGE_TYPE().equals("PICTURE")) {
                    madela.add(messageInfoBean);
                }
            }

            // The start index is the last picture whose MESSAGE equals the clicked one. For
            // pictures A, B, A, a click on the first A starts at index 2.
            for (int i = 0; i < madela.size(); i++) {
                if (messages.get(position).getMESSAGE().equals(madela.get(i).getMESSAGE())) {
                    size = i;
                }
            }

            // Each URL goes through resolveMediaUrl, so own pictures open from their local copy
            // when one exists.
            for (int i = 0; i < madela.size(); i++) {
                String message = madela.get(i).getMESSAGE();
                String offlinemessage = madela.get(i).getOFFLINEMESSAGE();
                if (null != message && message != "") {
                    pager.add(resolveMediaUrl(message, offlinemessage));
                }
            }

            openPictureBrowser(chatActivity, pager, size);

        }
    }

    /**
     * The URL list and start index travel as Intent extras under the ConstantValue keys.
     */
    private void openPictureBrowser(Context context, ArrayList<String> content, int position) {
        Intent pagerItem = new Intent(context, PictureBrowerAcitivty.class);
        pagerItem.putStringArrayListExtra(ConstantValue.DYNAMIC_PICTURE_URL_LIST, content);
        pagerItem.putExtra(ConstantValue.DYNAMIC_PICTURE_POSITION, position);
        context.startActivity(pagerItem);
    }

    /**
     * Returns a frame from the video at url, or null when MediaMetadataRetriever throws a
     * RuntimeException. The retriever is released in every case.
     */
    private Bitmap extractVideoFrame(String url, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap originalBitmap = null;
        try {
            // From API 14 on, the overload that takes a header map is used, which accepts network
            // URLs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            originalBitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {

        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return originalBitmap;
    }

    /**
     * A click shows the row's progress bar, hides its play button and records both views in the
     * adapter fields voiceProgress and playButton.
     */
    public class VideoClickListener implements View.OnClickListener {

        public String mediaUrl;
        public ProgressBar progressBar;
        public ImageView playButton;

        public VideoClickListener(String mediaUrl, ProgressBar progressBar, ImageView playButton) {
            super();
            this.mediaUrl = mediaUrl;
            this.progressBar = progressBar;
            this.playButton = playButton;
        }

        @Override
        public void onClick(View view) {

            voiceProgress = progressBar;
            ChatMessageAdapter.this.playButton = playButton;

            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * doInBackground writes the extracted frame to the cover path in imageCacheDir and returns that
     * path. onPostExecute then hands it to the image loader.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, String> {
        public ImageView imageView;
        public String url;

        public ImageLoadTask(ImageView imageView) {
            super();
            this.imageView = imageView;
        }

        @Override
        public String doInBackground(String... strParams) {
            // The URL is kept in a field so that onPostExecute can compare it with the view's tag.
            url = strParams[0];
            String cacheDir;

            // The frame is extracted even when the cover file already exists. If extraction yields
            // null, the path is still returned and the loader shows default_image, the failure
            // image.
            Bitmap frame = extractVideoFrame(url, 320, 200);

            String fileName = url.substring(url.lastIndexOf("/") + 1,
                    url.lastIndexOf("."));
            cacheDir = imageCacheDir + File.separator + fileName + ".jpg";

            File file = new File(cacheDir);
            // A cover that already exists is kept rather than overwritten.
            if (file.exists()) {
                return cacheDir;
            }
            if (frame != null) {
                BitmapUtil.saveBitmapToFile(cacheDir, frame);
            }
            return cacheDir;
        }

        @Override
        public void onPostExecute(String cacheDir) {
            super.onPostExecute(cacheDir);

            if (!cacheDir.contains("file://")) {
                cacheDir = "file://" + cacheDir;
            }

            // Drawn only if the view still carries this task's URL; otherwise the row has been
            // reused for another message.
            if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                ImageLoader.getInstance().displayImage(cacheDir, imageView, imageOptions);
            }
        }
    }

    /**
     * STATE is set to "TRUE" at once to hide the error icon, and set back to "FALSE" when there is
     * no socket. A file whose upload failed is uploaded again; an uploaded one is published again.
     */
    public class ResendClickListener implements View.OnClickListener {

        public int position;
        public ImageView iconView;

        public ResendClickListener(int position, ImageView iconView) {
            this.position = position;
            this.iconView = iconView;
        }

        @Override
        public void onClick(View v) {
            // The icon is hidden and STATE set before the socket check, so the row looks pending
            // at once.
            iconView.setVisibility(View.GONE);

            MessageInfoBean messageInfoBean = messages.get(position);
            messageInfoBean.setSTATE("TRUE");

            ChatMessageAdapter.this.notifyDataSetChanged();

            socketHelper = DKEApplication.getSocketHelper();
            // With no connection the message is marked as failed again, and the redraw brings the
            // error icon back.
            if (socketHelper == null) {
                messageInfoBean.setSTATE("FALSE");
                ChatMessageAdapter.this.notifyDataSetChanged();
                return;
            }
            // Text is matched exactly; every other type goes through the upload-or-publish check.
            if (messageInfoBean.getMESSAGE_TYPE().equals("TEXT")) {
                chatActivity.RequestPublisher(messageInfoBean);
            } else {
                String messagePath = messageInfoBean.getMESSAGE();
                if (messagePath.equals(messageInfoBean.getOFFLINEMESSAGE())) {
                    chatActivity.uploadFile(messagePath, messageInfoBean);
                } else {
                    chatActivity.RequestPublisher(messageInfoBean);
                }
            }
        }
    }

    /**
     * Finds every child view once per inflated row, so later bindings skip findViewById.
     */
    private void initViewHolder(View convertView, ViewHolder holder) {
        holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.time_layout);
        holder.timeText = (TextView) convertView.findViewById(R.id.chat_time);
        holder.leftConsultationLayout = (LinearLayout) convertView.findViewById(R.id.left_consultation);
        holder.rightConsultationLayout = (LinearLayout) convertView.findViewById(R.id.right_consultation);
        holder.leftPushLayout = (LinearLayout) convertView.findViewById(R.id.left_push_message_layout);
        holder.rightPushLayout = (RelativeLayout) convertView.findViewById(R.id.right_push_message_layout);
        holder.leftPictureLayout = (LinearLayout) convertView.findViewById(R.id.left_prcture_layout);
        holder.rightPictureLayout = (RelativeLayout) convertView.findViewById(R.id.right_prcture_layout);

        holder.rightUserIcon = (ImageView) convertView.findViewById(R.id.right_fendetia_user_icon);
        holder.leftUserIcon = (ImageView) convertView.findViewById(R.id.left_fendetia_user_icon);
        holder.leftMessageText = (TextView) convertView.findViewById(R.id.left_fendetia_message);
        holder.rightMessageText = (TextView) convertView.findViewById(R.id.right_fendetia_message);
        holder.leftPictureView = (ImageView) convertView.findViewById(R.id.left_prcturl);
        holder.rightPictureView = (ImageView) convertView.findViewById(R.id.right_prcturl);

        holder.leftVoiceLayout = (RelativeLayout) convertView.findViewById(R.id.left_voice_layout);
        holder.rightVoiceLayout = (RelativeLayout) convertView.findViewById(R.id.right_voice_layout);
        holder.rightVoiceType = (LinearLayout) convertView.findViewById(R.id.right_voice_type);
        holder.leftVoiceType = (LinearLayout) convertView.findViewById(R.id.left_voice_type);
        holder.leftVoiceIcon = (ImageView) convertView.findViewById(R.id.left_voice_image);
        holder.rightVoiceIcon = (ImageView) convertView.findViewById(R.id.right_voice_image);
        holder.leftVoiceTime = (TextView) convertView.findViewById(R.id.left_voice_time);
        holder.rightVoiceTime = (TextView) convertView.findViewById(R.id.right_voice_time);

        holder.leftVideoLayout = (RelativeLayout) convertView.findViewById(R.id.left_video_layout);
        holder.rightVideoLayout = (RelativeLayout) convertView.findViewById(R.id.right_video_layout);
        holder.leftVideoCover = (ImageView) convertView.findViewById(R.id.left_video_cover);
        holder.rightVideoCover = (ImageView) convertView.findViewById(R.id.right_video_cover);
        holder.leftVideoPlayButton = (ImageView) convertView.findViewById(R.id.left_video_bf);
        holder.rightVideoPlayButton = (ImageView) convertView.findViewById(R.id.right_video_bf);
        holder.leftVideoProgress = (ProgressBar) convertView.findViewById(R.id.left_video_pro);
        holder.rightVideoProgress = (ProgressBar) convertView.findViewById(R.id.right_video_pro);

        holder.rightVoiceError = (ImageView) convertView.findViewById(R.id.voice_error);
        holder.rightPictureError = (ImageView) convertView.findViewById(R.id.prcture_error);
        holder.rightMessageError = (ImageView) convertView.findViewById(R.id.message_error);
        holder.rightVideoError = (ImageView) convertView.findViewById(R.id.video_error);
    }

    private void initImageOptions() {
        // Missing and failed images show default_image. Images are cached in memory and on disk,
        // scaled to fill the view exactly, and decoded as RGB_565. The second displayer call
        // replaces the first, so images fade in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.default_image).
                showImageOnFail(R.drawable.default_image).
                cacheInMemory(true).
                cacheOnDisc(true).
                considerExifParams(true).
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                bitmapConfig(Bitmap.Config.RGB_565).    // 设置图片的解码类型
                resetViewBeforeLoading(false).
                displayer(new RoundedBitmapDisplayer(20)).
                displayer(new FadeInBitmapDisplayer(100)).build();

    }

    @Override
    public MessageInfoBean getItem(int position) {
        // Throws for a position outside the list, like List.get.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when messages are inserted above.
        return position;
    }

    /**
     * Holds the views of one row, filled by initViewHolder and stored in the row's tag.
     */
    public class ViewHolder {
        public RelativeLayout timeLayout;
        public TextView timeText;
        public LinearLayout leftConsultationLayout;
        public LinearLayout rightConsultationLayout;
        public LinearLayout leftPushLayout;
        public RelativeLayout rightPushLayout;
        public LinearLayout leftPictureLayout;
        public RelativeLayout rightPictureLayout;

        public ImageView rightUserIcon;
        public ImageView leftUserIcon;
        public ProgressBar pendingProgress;
        public TextView leftMessageText;
        public TextView rightMessageText;
        public ImageView leftPictureView;
        public ImageView rightPictureView;

        public RelativeLayout leftVoiceLayout;
        public RelativeLayout rightVoiceLayout;
        public LinearLayout rightVoiceType;
        public LinearLayout leftVoiceType;
        public ImageView leftVoiceIcon;
        public ImageView rightVoiceIcon;
        public TextView leftVoiceTime;
        public TextView rightVoiceTime;

        public RelativeLayout leftVideoLayout;
        public RelativeLayout rightVideoLayout;
        public ImageView leftVideoCover;
        public ImageView rightVideoCover;
        public ImageView leftVideoPlayButton;
        public ImageView rightVideoPlayButton;
        public ProgressBar leftVideoProgress;
        public ProgressBar rightVideoProgress;

        public ImageView rightVoiceError;
        public ImageView rightPictureError;
        public ImageView rightMessageError;
        public ImageView rightVideoError;
    }

    /**
     * Builds a player whose listeners drive the shared state. onPrepared starts the animation and
     * the audio. Completion stops and resets the player but keeps it for reuse. An error releases
     * the player and nulls it. All three restore or animate the icon through the adapter fields.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                System.out.println("开始播放");
                // This is the animation set by startPlaying, or the one getView took from the
                // playing row if that row was bound again since.
                playingAnimation.start();
                playing = true;
                mediaPlayer.start();
            }
        });
        //播放完成监听事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingAnimation.stop();
                // stop and then reset return the player to idle, so the next startPlaying can call
                // setDataSource on the same instance.
                mediaPlayer.stop();
                playing = false;
                mediaPlayer.reset();
                if (voiceSide == 2) {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_l);
                } else {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_r);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int i, int i1) {
                playingAnimation.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playing = false;
                if (voiceSide == 2) {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_l);
                } else {
                    playingIcon.setImageResource(R.drawable.chat_voice_action_3_r);
                }
                // Returning true keeps MediaPlayer from calling the completion listener on the
                // released player; the next click makes a new one.
                return true;
            }
        });
    }

    /**
     * Fades an image in over 500 ms only the first time each URI finishes loading. The URI list is
     * synchronized because load callbacks may arrive from more than one image request.
     */
    public class LoadedImageListener extends SimpleImageLoadingListener {
        public final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;

                // The URI is recorded after the first fade, so later loads of the same URI show
                // without animation.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
