/*
 * Binds a list of chat messages to list rows, drawing each as a left (received) or right
 * (teacher-sent) bubble holding text, a picture, a voice clip or a video cover, with a time header
 * when messages are far apart. getView picks the side by comparing the sender's client id with
 * teacher_ID, then picks the sub-layout by message type, loads images through Universal Image
 * Loader and attaches click listeners. Voice playback runs through one MediaPlayer shared by all
 * rows, plus the adapter fields mCurrentPosition, isPlaying, anim, mType and voiceImage.
 * VoiceOnClickListener writes these fields, and the player callbacks and getView read them to
 * restore or stop the speaker animation. Video covers come from a cached video file, a cached jpg,
 * or a background MyAsynTask that extracts and saves a frame.
 */
package com.obvetor.dkeducation.module.dkeducation.im.chat.adapter;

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

import com.ks.fendetia.cli.FendeTiaCliHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.http.OkHttpAPI;
import com.obvetor.dkeducation.common.http.http.ImageLoaderUtils;
import com.obvetor.dkeducation.common.support.picture.PictureBrowerAcitivty;
import com.obvetor.dkeducation.common.util.java.DateUtil;
import com.obvetor.dkeducation.common.util.java.FileUtil;
import com.obvetor.dkeducation.common.util.java.StringUtil;
import com.obvetor.dkeducation.common.widget.emcicolayout.utils.SmileyParser;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatActivity;
import com.obvetor.dkeducation.service.VoiceService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import app.face.image.BitmapUtil;

public class ChatAdapter extends BaseAdapter {

	public static final String TAG = ChatAdapter.class.getSimpleName();
	/**
	 * Set by VideoOnClickListener to the progress bar of the video row clicked last; the adapter
	 * only writes this field.
	 */
	public ProgressBar mProgressBar;
	/**
	 * Set by VideoOnClickListener to the play icon of the video row clicked last.
	 */
	public ImageView mVideoPlay;
	/**
	 * Side of the voice row clicked last (2 left, 1 right), copied from the listener's type; the
	 * completion and error callbacks use it to pick the idle icon.
	 */
	public int mType;
	/**
	 * Fetched again from DKEApplication on every resend click, so it holds whatever helper the
	 * application had at that moment.
	 */
	private FendeTiaCliHelper socketHelper;
	public String token;
	/**
	 * Speaker animation of the row currently playing; getView and VoiceOnClickListener.start
	 * replace it, and the player callbacks stop whichever drawable it points to at that time.
	 */
	private AnimationDrawable anim;

	// position of the voice message that was last clicked
	int mCurrentPosition = -1;
	/**
	 * The constructor stores the caller's list itself, so changes the caller makes to it show up
	 * only after notifyDataSetChanged.
	 */
	List<MessageInfoBean> mCurrentList;
	/**
	 * Stays null until the first voice click; stopPlay releases it and sets it back to null, so
	 * the next click builds a fresh player through initVoicePlayer.
	 */
	public MediaPlayer mediaPlayer;

	/**
	 * True from startPlay or onPrepared until completion or stopPlay; getView uses it to decide
	 * whether the row at mCurrentPosition shows the running animation.
	 */
	public boolean isPlaying = false;
	/**
	 * Built once by initOptions and passed to every image load in this adapter.
	 */
	DisplayImageOptions options;

	/**
	 * Only read in the resend path, as the clientId local.
	 */
	private String mDialog;
	private String teacher_ID, mChildImg, teacher_ICON;
	private String videoCachePath;
	private String picCachePath;
	ChatActivity mContext;

	/**
	 * The video and picture cache directories are resolved once here and reused for every row and
	 * thumbnail task.
	 */
	public ChatAdapter(ChatActivity mContext, List<MessageInfoBean> currentList, String dialog, String teacher_id, String child_img, String teacher_icon, String token11) {
		this.mContext = mContext;
		mCurrentList = currentList;
		mDialog = dialog;
		teacher_ID = teacher_id;
		mChildImg = child_img;
		teacher_ICON = teacher_icon;
		token = token11;
		videoCachePath = FileUtil.genrateVideoFilePath(mContext);
		picCachePath = FileUtil.genrateFilePath(mContext);
		initOptions();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mCurrentList != null ? mCurrentList.size() : 0;
	}

	@Override
	public MessageInfoBean getItem(int position) {
		return mCurrentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids change whenever messages are inserted before a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so each branch below must set the visibility of every sub-layout it
		// uses; otherwise a reused row keeps the previous message's views.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.chat_chat_item,
					parent, false);
			initUI(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageInfoBean fendetiaMessage = mCurrentList.get(position);

		// 1: sent by the teacher (right side), 2: received (left side)
		int srcIsLeft = 2;

		// Comparison ignores case, so "ABC" and "abc" count as the same sender.
		if (fendetiaMessage.getCLIENTID().equalsIgnoreCase(teacher_ID)) {
			srcIsLeft = 1;
		}

		final String uridata = fendetiaMessage.getMESSAGE();
		final String offlinemessage = fendetiaMessage.getOFFLINEMESSAGE();

		// Runs for every row before the bubble is drawn, because the time header belongs to the
		// same recycled view.
		isTimeShow(position, holder, fendetiaMessage.getMESSAGE_TIME());

		if (2 == srcIsLeft) {
			holder.leftConsultation.setVisibility(View.VISIBLE);
			holder.rightConsultation.setVisibility(View.GONE);

			if ("TEXT".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.leftTextLayout.setVisibility(View.VISIBLE);
				holder.leftVoiceLayout.setVisibility(View.GONE);
				holder.leftPrctureLayout.setVisibility(View.GONE);
				holder.leftVideoLayout.setVisibility(View.GONE);

				// A text message without a body keeps whatever text the recycled TextView already
				// had.
				if (!(uridata == null || uridata == "")) {
					CharSequence charSequence = SmileyParser.getInstance(mContext).addSmileySpans(uridata);
					holder.leftmessage.setText(charSequence);
				}

			} else if ("PICTURE".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.leftTextLayout.setVisibility(View.GONE);
				holder.leftVoiceLayout.setVisibility(View.GONE);
				holder.leftPrctureLayout.setVisibility(View.VISIBLE);
				holder.leftVideoLayout.setVisibility(View.GONE);

				if (!(uridata == null || uridata == "")) {

					// The token and stored message value go to OkHttpAPI.viewImage, and its result
					// is the URI handed to the image loader.
					String viewImage = OkHttpAPI.viewImage(token, uridata);
					Log.d(TAG, viewImage);
					ImageLoader.getInstance().displayImage(viewImage, holder.leftprcturl, options);

				}

				// The listener keeps the row position, not the URL, and rebuilds the whole picture
				// list when clicked.
				holder.leftprcturl.setOnClickListener(new PictureOnClickListener(position));

			} else if ("VOICE".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {

				holder.leftTextLayout.setVisibility(View.GONE);
				holder.leftVoiceLayout.setVisibility(View.VISIBLE);
				holder.leftPrctureLayout.setVisibility(View.GONE);
				holder.leftVideoLayout.setVisibility(View.GONE);
				// VOICETIME holds milliseconds as a string; missing or "null" values count as 0 so
				// that Integer.valueOf does not throw on them.
				String voiceTime = fendetiaMessage.getVOICETIME();
				if (voiceTime == null || "".equals(voiceTime) || voiceTime.equals("null")) {
					voiceTime = "0";
				}
				// Integer division truncates before the 0.5 is added, so "2600" gives 2 and then
				// (int) 2.5 = 2, while "400" gives 0 and is raised to 1 below.
				int mSeconds = Integer.valueOf(voiceTime) / 1000;
				int mSecondes = (int) ((double) mSeconds + 0.5);

				if (mSecondes < 1) {
					mSecondes = 1;
				}

				String mTime = String.valueOf(mSecondes);
				holder.leftVoiceTime.setText(DateUtil.toVoiceTime(mTime));
				// Only the row that was clicked last and is still playing gets the running
				// animation; other rows get the static left icon, and the clicked row when idle
				// keeps its current icon.
				if (mCurrentPosition == position) {
					if (isPlaying) {
						holder.leftvoiceImage.setImageResource(R.drawable.othervoice_anim);
						anim = (AnimationDrawable) holder.leftvoiceImage.getDrawable();
						anim.start();
					}
				} else {
					holder.leftvoiceImage.setImageResource(R.drawable.chat_voice_action_3_l);
				}

				// Received voice clips always play from the server URI built from the token, never
				// from a local file.
				final String fileUri = OkHttpAPI.viewImage(token, uridata);
				holder.leftVoiceType.setOnClickListener(new VoiceOnClickListener(position, srcIsLeft,
						holder.leftvoiceImage, fileUri));
			} else if ("MOVICE".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.leftTextLayout.setVisibility(View.GONE);
				holder.leftVoiceLayout.setVisibility(View.GONE);
				holder.leftPrctureLayout.setVisibility(View.GONE);
				holder.leftVideoLayout.setVisibility(View.VISIBLE);
				// Covers are taken, in this order, from a cached video file, a cached jpg frame,
				// or a new background extraction.
				String picturePath = uridata;

				// For a remote video, the cached copy is expected in videoCachePath under the name
				// that StringUtil.spiltImageName takes from the URL.
				if (picturePath.contains("http://")) {
					String genrate = videoCachePath + File.separator + StringUtil.spiltImageName(picturePath);
					if (FileUtil.isExist(genrate)) {
						if (!genrate.contains("file://")) {
							picturePath = "file://" + genrate;
						}
						ImageLoader.getInstance().displayImage(picturePath, holder.leftvideoImage,
								options);
					} else {
						String videoName = picturePath.substring(picturePath.lastIndexOf("/") + 1,
								picturePath.lastIndexOf("."));
						String pictrueString = picCachePath + File.separator + videoName + ".jpg";
						File pictruefile = new File(pictrueString);
						if (pictruefile.exists()) {
							ImageLoaderUtils.getInstance().displayFromSDCard(pictrueString, holder.leftvideoImage);
						} else {
							// The tag records which URL this ImageView is waiting for; MyAsynTask
							// compares it on completion so that a recycled row does not show
							// another video's cover.
							holder.leftvideoImage.setTag(picturePath);
							new MyAsynTask(holder.leftvideoImage).execute(picturePath);
						}

					}
				} else {
					if (!picturePath.contains("file://")) {
						picturePath = "file://" + picturePath;
					}
					ImageLoader.getInstance().displayImage(picturePath, holder.leftvideoImage, options);
				}
				holder.leftVideoLayout.setOnClickListener(new VideoOnClickListener(picturePath,
						holder.leftProgress, holder.leftPlayer));
			}

			// Every received row shows the same avatar, the child image passed to the constructor.
			ImageLoader.getInstance().displayImage(mChildImg, holder.leftuserIcon, options);
			holder.leftuserIcon.setOnClickListener(new IconOnClickListener());

		} else if (1 == srcIsLeft) {

			holder.leftConsultation.setVisibility(View.GONE);
			holder.rightConsultation.setVisibility(View.VISIBLE);

			if ("TEXT".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.rightPrctureLayout.setVisibility(View.GONE);
				holder.rightTestLayout.setVisibility(View.VISIBLE);
				holder.rightVoiceLayout.setVisibility(View.GONE);
				holder.rightVideoLayout.setVisibility(View.GONE);
				CharSequence charSequence = SmileyParser.getInstance(mContext).addSmileySpans(uridata);
				holder.rightmessage.setText(charSequence);

				// Any state other than "TRUE" (ignoring case) marks a failed send; the error icon
				// then becomes a resend button.
				if (!fendetiaMessage.getSTATE().equalsIgnoreCase("TRUE")) {
					holder.messageerror.setVisibility(View.VISIBLE);
					holder.messageerror.setOnClickListener(new pushOnclickListener(position, holder.messageerror));
				} else {
					holder.messageerror.setVisibility(View.GONE);
				}

			} else if ("PICTURE".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.rightPrctureLayout.setVisibility(View.VISIBLE);
				holder.rightTestLayout.setVisibility(View.GONE);
				holder.rightVoiceLayout.setVisibility(View.GONE);
				holder.rightVideoLayout.setVisibility(View.GONE);

				String urlResult = "";
				// A non-empty OFFLINEMESSAGE is a local path and is preferred over the server URI,
				// so a just-sent picture shows without a download.
				if (offlinemessage == null || "".equals(offlinemessage) || "null".equalsIgnoreCase(offlinemessage)) {
					String viewImage = OkHttpAPI.viewImage(token, uridata);
					urlResult = viewImage;
				} else {
					urlResult = offlinemessage;
					if (!offlinemessage.contains("file://")) {
						String path = "file://" + offlinemessage;
						urlResult = path;
					}
				}
				ImageLoader.getInstance().displayImage(urlResult,
						holder.rightprcturl, options);

				holder.rightprcturl.setOnClickListener(new PictureOnClickListener(position));

				if (!fendetiaMessage.getSTATE().equalsIgnoreCase("TRUE")) {
					holder.prctureerror.setVisibility(View.VISIBLE);
					holder.prctureerror.setOnClickListener(new pushOnclickListener(position, holder.prctureerror));
				} else {
					holder.prctureerror.setVisibility(View.GONE);
				}

			} else if ("VOICE".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.rightPrctureLayout.setVisibility(View.GONE);
				holder.rightTestLayout.setVisibility(View.GONE);
				holder.rightVoiceLayout.setVisibility(View.VISIBLE);
				holder.rightVideoLayout.setVisibility(View.GONE);

				String voiceTime = fendetiaMessage.getVOICETIME();
				if (voiceTime == null || "".equals(voiceTime) || voiceTime.equals("null")) {
					voiceTime = "0";
				}
				int mSeconds = Integer.valueOf(voiceTime) / 1000;

				int mSecondes = (int) ((double) mSeconds + 0.5);

				if (mSecondes < 1) {
					mSecondes = 1;
				}

				String mTime = String.valueOf(mSecondes);
				holder.rightVoiceTime.setText(DateUtil.toVoiceTime(mTime));

				if (!fendetiaMessage.getSTATE().equalsIgnoreCase("TRUE")) {
					holder.voiceerror.setVisibility(View.VISIBLE);
					holder.voiceerror.setOnClickListener(new pushOnclickListener(position, holder.voiceerror));
				} else {
					holder.voiceerror.setVisibility(View.GONE);
				}

				// Mirrors the left branch: only the playing row at mCurrentPosition animates,
				// using the right-facing drawable.
				if (mCurrentPosition != position) {
					holder.rightvoiceImage.setImageResource(R.drawable.chat_voice_action_3_r);
				} else {
					if (isPlaying) {
						holder.rightvoiceImage.setImageResource(R.drawable.othervoice_anim_right);
						anim = (AnimationDrawable) holder.rightvoiceImage.getDrawable();
						anim.start();
					}
				}
				// Sent voice clips prefer the local file, through the same choice as sent
				// pictures.
				final String fileUri = getFileUri(uridata, offlinemessage);
				holder.rightVoiceType.setOnClickListener(new VoiceOnClickListener(position, srcIsLeft,
						holder.rightvoiceImage, fileUri));

			} else if ("MOVICE".equalsIgnoreCase(fendetiaMessage.getMESSAGE_TYPE())) {
				holder.rightPrctureLayout.setVisibility(View.GONE);
				holder.rightTestLayout.setVisibility(View.GONE);
				holder.rightVoiceLayout.setVisibility(View.GONE);
				holder.rightVideoLayout.setVisibility(View.VISIBLE);
				String picturePath = uridata;
				// Same cover lookup as the received video branch, drawing into the right-side
				// views.
				if (picturePath.contains("http://")) {
					String genrate = videoCachePath + File.separator + StringUtil.spiltImageName(picturePath);
					if (FileUtil.isExist(genrate)) {
						if (!genrate.contains("file://")) {
							picturePath = "file://" + genrate;
						}
						ImageLoader.getInstance().displayImage(picturePath, holder.rightvideoImage,
								options);
					} else {
						String videoName = picturePath.substring(picturePath.lastIndexOf("/") + 1,
								picturePath.lastIndexOf("."));
						String pictrueString = picCachePath + File.separator + videoName + ".jpg";
						File pictruefile = new File(pictrueString);
						if (pictruefile.exists()) {
							ImageLoaderUtils.getInstance().displayFromSDCard(pictrueString, holder.rightvideoImage);
						} else {
							holder.rightvideoImage.setTag(picturePath);
							new MyAsynTask(holder.rightvideoImage).execute(picturePath);
						}

					}
				} else {
					if (!picturePath.contains("file://")) {
						picturePath = "file://" + picturePath;
					}
					ImageLoader.getInstance().displayImage(picturePath, holder.rightvideoImage, options);
				}

				holder.rightVideoLayout.setOnClickListener(new VideoOnClickListener(picturePath, holder.rightProgress,
						holder.rightPlayer));

				if (!fendetiaMessage.getSTATE().equalsIgnoreCase("TRUE")) {
					holder.videoerror.setVisibility(View.VISIBLE);
					holder.videoerror.setOnClickListener(new pushOnclickListener(position, holder.videoerror));
				} else {
					holder.videoerror.setVisibility(View.GONE);
				}
			}

			// Every sent row shows the teacher icon passed to the constructor; unlike the left
			// side, no avatar listener is attached.
			ImageLoader.getInstance().displayImage(teacher_ICON, holder.rightuserIcon, options);

		}
		return convertView;
	}

	private String getFileUri(String uridata, String offlinemessage) {
		String fileUri = "";
		if (offlinemessage == null || "".equals(offlinemessage) || "null".equalsIgnoreCase(offlinemessage)) {
			fileUri = OkHttpAPI.viewImage(token, uridata);

		} else {
			fileUri = offlinemessage;
			if (!offlinemessage.contains("file://")) {
				fileUri = "file://" + offlinemessage;
			}
		}
		return fileUri;
	}

	/**
	 * Shows the header only when this message is more than two minutes after the previous one;
	 * e.g. a previous time of 1,000,000 ms and this one at 1,150,000 ms give 150,000 > 120,000, so
	 * the time is shown.
	 */
	private void isTimeShow(int position, ViewHolder holder, long message_time) {
		if (position > 0) {
			// A time of 0 or less hides the header, except on the first row.
			if (message_time > 0) {
				long includeTime = message_time - mCurrentList.get(position - 1).getMESSAGE_TIME();
				// show the time only if more than two minutes passed since the previous message
				if (includeTime > 2 * 60 * 1000) {
					holder.timeLayout.setVisibility(View.VISIBLE);
					String date = DateUtil.Releasetime(message_time);
					holder.chatTime.setText(date);
				} else {
					holder.timeLayout.setVisibility(View.GONE);
				}

			} else {
				holder.timeLayout.setVisibility(View.GONE);
			}
		} else {
			// the first message always shows its time
			holder.timeLayout.setVisibility(View.VISIBLE);
			String date = DateUtil.Releasetime(message_time);
			holder.chatTime.setText(date);
		}
	}

	/**
	 * Opens the picture browser with the given pictures at the given position.
	 */
	private void picBrower(Context context, ArrayList<String> length, int position) {
		Intent intent = new Intent(context, PictureBrowerAcitivty.class);
		intent.putStringArrayListExtra("Pic_List", length);
		intent.putExtra("Pic_Position", position);
		context.startActivity(intent);
	}

	/**
	 * Click handler on received avatars; its onClick has no body.
	 */
	public class IconOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
		}
	}

	/**
	 * Runs createVideoThumbnail off the UI thread, saves the frame as a jpg in picCachePath and
	 * returns that path for loading on the UI thread.
	 */
	public class MyAsynTask extends AsyncTask<String, Void, String> {
		private String url;
		private ImageView iv;

		public MyAsynTask(ImageView iv) {
			this.iv = iv;
		}

		@Override
		protected String doInBackground(String... mPicturePath) {
			// Retrieve the first frame of the video

			url = mPicturePath[0];
			Bitmap bitmap = createVideoThumbnail(url, 320, 200);

			String tempUrl = url;
			// Derives the same jpg name as getView, so the next bind finds the cached file and
			// skips this task.
			String videoName = tempUrl.substring(tempUrl.lastIndexOf("/") + 1, tempUrl.lastIndexOf("."));
			String pictrueString = picCachePath + File.separator + videoName + ".jpg";
			File pictruefile = new File(pictrueString);

			// An existing jpg is never overwritten, and a null frame writes nothing; the path is
			// returned either way, so a missing file leads the loader to show default_image.
			if (!pictruefile.exists() && bitmap != null) {
				BitmapUtil.saveBitmapToFile(pictrueString, bitmap);
			}

			return pictrueString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!result.contains("file://")) {
				result = "file://" + result;
			}

			// Loads only if the view is still waiting for this URL; a view recycled for another
			// video has a different tag and is left alone.
			if (iv.getTag() != null && iv.getTag().equals(url)) {
				ImageLoader.getInstance().displayImage(result, iv, options);
			}
		}

	}

	/**
	 * On click, shows the row's progress bar, hides its play icon and stores both in mProgressBar
	 * and mVideoPlay; the path it is given is kept in mvPath.
	 */
	public class VideoOnClickListener implements View.OnClickListener {
		String mvPath;
		ProgressBar pb;
		ImageView pl;

		public VideoOnClickListener(String mvPath, ProgressBar pb, ImageView pl) {
			this.mvPath = mvPath;
			this.pb = pb;
			this.pl = pl;
		}

		@Override
		public void onClick(View v) {
			mProgressBar = pb;
			mVideoPlay = pl;
			pb.setVisibility(View.VISIBLE);
			pl.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the shared player: preparing leads to playback, while completion and error stop the
	 * animation and restore the idle icon on voiceImage.
	 */
	private void initVoicePlayer() {
		this.mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				System.out.println("\u5f00\u59cb\u64ad\u653e");
				// Playback and animation start only once asynchronous preparation finishes, which
				// startPlay triggers with prepareAsync.
				anim.start();
				isPlaying = true;
				mediaPlayer.start();
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				anim.stop();
				mediaPlayer.stop();
				isPlaying = false;
				// Reset returns the player to its idle state so the same instance can take a new
				// data source on the next click.
				mediaPlayer.reset();
				// mType 2 means a received row, so the left-facing idle icon is restored; any
				// other value restores the right-facing one.
				if (mType == 2) {
					voiceImage.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					voiceImage.setImageResource(R.drawable.chat_voice_action_3_r);
				}
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				anim.stop();
				// After an error the player is released, not reset.
				mediaPlayer.release();
				if (mType == 2) {
					voiceImage.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					voiceImage.setImageResource(R.drawable.chat_voice_action_3_r);
				}
				return false;
			}
		});
	}

	/**
	 * Icon of the voice row clicked last; the player callbacks and stop() draw the idle image on
	 * it.
	 */
	public ImageView voiceImage;

	/**
	 * One listener per bound voice row, holding that row's position, side, icon and audio URI; all
	 * rows share the adapter's single player and playback state.
	 */
	public class VoiceOnClickListener implements View.OnClickListener {
		private int position;
		private int type;
		private ImageView voiceImage;
		private String message;

		public VoiceOnClickListener(int position, int type, ImageView voiceImage, String message) {
			this.position = position;
			this.type = type;
			this.voiceImage = voiceImage;
			this.message = message;
		}

		/**
		 * Releasing and nulling the player makes the next onClick build a new one through
		 * initVoicePlayer.
		 */
		public void stopPlay() {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			isPlaying = false;
		}

		/**
		 * prepareAsync returns at once; sound starts later in onPrepared, while isPlaying is set
		 * right away so a second click counts as a stop.
		 */
		public void startPlay() {
			try {
				mediaPlayer.prepareAsync();
				anim.start();
				isPlaying = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Switches the icon to the animated drawable for this side, then sets the data source; a
		 * failure while setting it is printed and startPlay still runs.
		 */
		private void start() {
			try {
				if (type == 2) {
					voiceImage.setImageResource(R.drawable.othervoice_anim);
				} else {
					voiceImage.setImageResource(R.drawable.othervoice_anim_right);
				}
				anim = (AnimationDrawable) voiceImage.getDrawable();
				String sourcePath = message;

				// For a remote clip, a copy cached under the voice directory is played if present;
				// otherwise the URL is streamed and VoiceService is started with it under "URL".
				if (sourcePath.contains("http://")) {
					// play the cached file if present, otherwise stream it and download it in the background
					String mDownloadUrl = sourcePath;
					String mDownloadPath = FileUtil.genrateVoiceFilePath(mContext);
					String fileName = StringUtil.spiltImageName(mDownloadUrl);
					String filePathAbsolute = mDownloadPath + File.separator + fileName;
					File file = new File(filePathAbsolute);
					if (file.exists()) {
						mediaPlayer.setDataSource(file.getAbsolutePath());
					} else {
						mediaPlayer.setDataSource(sourcePath);
						Intent intent1 = new Intent(mContext, VoiceService.class);
						intent1.putExtra("URL", sourcePath);
						mContext.startService(intent1);
					}
				} else {
					mediaPlayer.setDataSource(sourcePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			startPlay();
		}

		/**
		 * Releases the player, stops the animation and restores the idle icon on the adapter's
		 * voiceImage, chosen by mType.
		 */
		private void stop() {
			stopPlay();
			if (anim != null) {
				anim.stop();
			}
			if (mType == 0) {
				if (mType == 2) {
					ChatAdapter.this.voiceImage.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					ChatAdapter.this.voiceImage.setImageResource(R.drawable.chat_voice_action_3_r);
				}
			} else {
				if (mType == 2) {
					ChatAdapter.this.voiceImage.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					ChatAdapter.this.voiceImage.setImageResource(R.drawable.chat_voice_action_3_r);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Lazily creates the player on the first click or after stop() released it.
			if (mediaPlayer == null) {
				initVoicePlayer();
			}
			// Clicking the playing row stops it; clicking an idle row, or a different row, starts
			// it, and a running clip elsewhere is stopped first and a fresh player created.
			if (mCurrentPosition == position) {
				if (isPlaying) {
					stop();
				} else {
					start();
				}
			} else {
				if (isPlaying) {
					stop();
					initVoicePlayer();
				}
				start();
			}
			// Written after start so the callbacks and the next getView see this row as current.
			mType = type;
			anim = anim;
			mCurrentPosition = position;
			ChatAdapter.this.voiceImage = voiceImage;
		}
	}

	/**
	 * Opens the picture browser over every picture message in the chat, starting at the clicked
	 * one.
	 */
	public class PictureOnClickListener implements View.OnClickListener {

		private int position;

		public PictureOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			List<MessageInfoBean> tempList = new ArrayList<MessageInfoBean>();
			ArrayList<String> strings = new ArrayList<String>();
			int pictureCurrentPosition = 0;
			// Collects PICTURE messages in list order; this match is case-sensitive.
			for (int i = 0; i < mCurrentList.size(); i++) {
				MessageInfoBean fendetiaMessage = mCurrentList.get(i);
				if (fendetiaMessage.getMESSAGE_TYPE().equals("PICTURE")) {
					tempList.add(fendetiaMessage);
				}
			}

			// Takes the index of the last picture whose MESSAGE equals the clicked one; e.g. for
			// [TEXT, PICTURE a, VOICE, PICTURE b], clicking position 3 gives index 1.
			for (int i = 0; i < tempList.size(); i++) {
				if (mCurrentList.get(position).getMESSAGE().equals(tempList.get(i).getMESSAGE())) {
					pictureCurrentPosition = i;
				}
			}

			// Each picture becomes a URI through getFileUri, so local copies are preferred just as
			// in getView; pictures with a null or empty MESSAGE are left out.
			for (int i = 0; i < tempList.size(); i++) {
				String MESSAGE = tempList.get(i).getMESSAGE();
				String OFFLINEMESSAGE = tempList.get(i).getOFFLINEMESSAGE();
				if (MESSAGE != null && MESSAGE != "") {
					String fileUri = getFileUri(MESSAGE, OFFLINEMESSAGE);
					strings.add(fileUri);
				}
			}
			picBrower(mContext, strings, pictureCurrentPosition);
		}
	}

	/**
	 * Looks up every child view once per inflated row so that getView reuses them through the
	 * holder.
	 */
	private void initUI(View view, ViewHolder holder) {

		holder.timeLayout = (RelativeLayout) view.findViewById(R.id.time_layout);

		holder.chatTime = (TextView) view.findViewById(R.id.chat_time);

		holder.leftConsultation = (LinearLayout) view.findViewById(R.id.left_consultation);
		holder.rightConsultation = (LinearLayout) view.findViewById(R.id.right_consultation);

		holder.leftTextLayout = (LinearLayout) view.findViewById(R.id.left_push_message_layout);
		holder.rightTestLayout = (RelativeLayout) view.findViewById(R.id.right_push_message_layout);

		holder.leftPrctureLayout = (LinearLayout) view.findViewById(R.id.left_prcture_layout);
		holder.rightPrctureLayout = (RelativeLayout) view.findViewById(R.id.right_prcture_layout);

		holder.rightuserIcon = (ImageView) view.findViewById(R.id.right_fendetia_user_icon);
		holder.leftuserIcon = (ImageView) view.findViewById(R.id.left_fendetia_user_icon);

		holder.leftmessage = (TextView) view.findViewById(R.id.left_fendetia_message);
		holder.rightmessage = (TextView) view.findViewById(R.id.right_fendetia_message);

		holder.leftprcturl = (ImageView) view.findViewById(R.id.left_prcturl);
		holder.rightprcturl = (ImageView) view.findViewById(R.id.right_prcturl);

		holder.leftVoiceLayout = (RelativeLayout) view.findViewById(R.id.left_voice_layout);
		holder.rightVoiceLayout = (RelativeLayout) view.findViewById(R.id.right_voice_layout);

		holder.rightVoiceType = (LinearLayout) view.findViewById(R.id.right_voice_type);
		holder.leftVoiceType = (LinearLayout) view.findViewById(R.id.left_voice_type);

		holder.leftvoiceImage = (ImageView) view.findViewById(R.id.left_voice_image);
		holder.rightvoiceImage = (ImageView) view.findViewById(R.id.right_voice_image);

		holder.leftVoiceTime = (TextView) view.findViewById(R.id.left_voice_time);
		holder.rightVoiceTime = (TextView) view.findViewById(R.id.right_voice_time);

		holder.leftVideoLayout = (RelativeLayout) view.findViewById(R.id.left_video_layout);
		holder.rightVideoLayout = (RelativeLayout) view.findViewById(R.id.right_video_layout);

		holder.leftvideoImage = (ImageView) view.findViewById(R.id.left_video_cover);
		holder.rightvideoImage = (ImageView) view.findViewById(R.id.right_video_cover);

		holder.leftPlayer = (ImageView) view.findViewById(R.id.left_video_bf);
		holder.rightPlayer = (ImageView) view.findViewById(R.id.right_video_bf);

		holder.leftProgress = (ProgressBar) view.findViewById(R.id.left_video_pro);
		holder.rightProgress = (ProgressBar) view.findViewById(R.id.right_video_pro);

		holder.voiceerror = (ImageView) view.findViewById(R.id.voice_error);
		holder.prctureerror = (ImageView) view.findViewById(R.id.prcture_error);
		holder.messageerror = (ImageView) view.findViewById(R.id.message_error);
		holder.videoerror = (ImageView) view.findViewById(R.id.video_error);
	}

	// resends a message that failed to send
	private class pushOnclickListener implements View.OnClickListener {

		private int index;
		private ImageView eerror;

		public pushOnclickListener(int index, ImageView eerror) {
			this.index = index;
			this.eerror = eerror;
		}

		@Override
		public void onClick(View view) {
			eerror.setVisibility(View.GONE);
			MessageInfoBean chatMessage = mCurrentList.get(index);
			// The state is set to "TRUE" before sending, so the row redraws without the error icon
			// right away.
			chatMessage.setSTATE("TRUE");
			ChatAdapter.this.notifyDataSetChanged();
			socketHelper = DKEApplication.getSocketHelper();

			if (socketHelper == null) {
				chatMessage.setSTATE("FALSE");
				ChatAdapter.this.notifyDataSetChanged();
				return;
			}

			// Only TEXT messages are handed to ChatActivity.RequestPublisher; other types only
			// compute local values.
			if (chatMessage.getMESSAGE_TYPE().equals("TEXT")) {

				String i = chatMessage.getMESSAGE();
				String clientId = mDialog;
				String type = chatMessage.getMESSAGE_TYPE();
				String voicetime = chatMessage.getVOICETIME();
				String mSendTime = "" + chatMessage.getMESSAGE_TIME();
				mContext.RequestPublisher(chatMessage);
			} else {
				String i = StringUtil.spiltImageName(chatMessage.getMESSAGE());
				String clientId = mDialog;
			}
		}
	}

	/**
	 * Image-loading listener that fades an image in only the first time its URI is shown,
	 * remembering URIs in a synchronized list.
	 */
	public class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

		private final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the views of one row, filled once by initUI and reused while the row is recycled.
	 */
	public class ViewHolder {
		TextView chatTime;
		ImageView rightuserIcon, leftuserIcon;
		TextView leftmessage, rightmessage;
		LinearLayout leftTextLayout, leftPrctureLayout, leftVoiceType, leftConsultation;
		RelativeLayout leftVoiceLayout, leftVideoLayout;
		RelativeLayout rightTestLayout, rightPrctureLayout, rightVoiceLayout, rightVideoLayout,
				timeLayout;
		LinearLayout rightVoiceType, rightConsultation;
		ImageView leftprcturl, rightprcturl;
		ImageView leftvoiceImage;
		TextView leftVoiceTime, rightVoiceTime;
		ImageView rightvoiceImage;
		ImageView leftvideoImage, rightvideoImage, leftPlayer, rightPlayer;
		ProgressBar leftProgress, rightProgress, showLoad;
		ImageView voiceerror, prctureerror, messageerror, videoerror;
	}

	/**
	 * Shows default_image for empty or failed URIs, caches in memory and on disk, and decodes as
	 * RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Reads a frame with MediaMetadataRetriever; on API 14 and up a header map is passed so remote
	 * URLs can be opened.
	 */
	private Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			// getFrameAtTime without arguments returns a frame the retriever picks itself; any
			// runtime failure leaves the result null.
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException ex) {
			// unreadable video: no thumbnail
		} finally {
			try {
				// The retriever is always released, and failures while releasing are ignored so
				// that the frame already read is still returned.
				retriever.release();
			} catch (RuntimeException ex) {
				// Ignore failures while cleaning up.
			}
		}
		return bitmap;
	}
}
