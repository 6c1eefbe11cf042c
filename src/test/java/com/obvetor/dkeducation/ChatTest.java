/*
 * Drives the chat screen under Robolectric against the push server and backend that StandIns
 * starts. The screen's client is subscribed as member 1001 and sends to member 2001, the id the
 * teacher's own connection uses. setUp starts push, signs both users in, starts ImPushService and
 * waits for its subscription before it builds ChatActivity, so every test begins with a live push
 * client. tearDown closes that client before it stops push. Each test sends or receives text,
 * pictures or voice, then checks the list row, the stored row or what push holds offline for 2001,
 * waiting through StandIns.await wherever the effect is asynchronous.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.common.support.picture.PictureBrowerAcitivty;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatActivity;
import com.obvetor.dkeducation.service.ImPushService;
import com.obvetor.dkeducation.service.VoiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.helper.permission.PermissionHelper;
import app.session.RequestCodes;
import d.p.a.d.api.Api;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import app.util.date.FileCheckUtils;
import app.util.date.FileStorage;

import app.fendetia.client.CometConnection;
import d.p.a.d.c.database.MessageInfoDao;

/** The chat screen over the push and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The application context, used for the cache, image and voice folders and for the message
     * table.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept for its token, which lets a second push connection act as member 2001 in
     * incomingMessageShowsAtOnce.
     */
    private UserBean teacher;
    /**
     * The push service; its pushClient is read and closed here, and its token is swapped in the
     * refusal tests.
     */
    private ImPushService service;
    private ChatActivity chat;
    /**
     * Kept beside chat so a test can drive the destroy stage of the lifecycle itself.
     */
    private org.robolectric.android.controller.ActivityController<ChatActivity> screen;

    @Before
    public void setUp() throws Exception {
        StandIns.startPush();
        // The teacher is signed in first and only its token is kept; the student sign-in follows.
        teacher = StandIns.signIn("1", "teacher1", "pass2");
        StandIns.signIn("1", "student1", "pass1");
        service = Robolectric.buildService(ImPushService.class).create().get();
        // A null intent is passed, so the service starts without any extras.
        service.onStartCommand(null, 0, 1);
        // Both conditions must hold: push must list 1001 as subscribed, and the application must
        // hand out this service's client, so the screen and the service share one connection
        // before any test runs.
        StandIns.await(() -> StandIns.push.isSubscribed("1001") && DKEApplication.getSocketHelper() == service.pushClient);
        screen = Robolectric.buildActivity(ChatActivity.class).setup();
        chat = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        // The client is closed first, so the connection ends before the push server it talks to is
        // stopped.
        service.pushClient.close();
        StandIns.stopPush();
    }

    /**
     * Reads the rows of the local message table whose MESSAGE column equals text; an empty list
     * means the text was never stored.
     */
    private List<MessageInfoBean> stored(String text) {
        return new MessageInfoDao().query(app, "MESSAGE = ?", new String[]{text}, null);
    }

    @Test
    public void typedTextIsStoredAndReachesTheOtherMember() throws Exception {
        chat.messageEditText.setText("good morning");
        chat.findViewById(R.id.sendMessageButton).performClick();
        // The sent text is already the last row right after the click, before any push round trip.
        assertEquals("good morning", chat.messageList.get(chat.messageList.size() - 1).getMESSAGE());
        // Member 2001 has no live connection in this test, so delivery shows up as one offline
        // entry for it.
        StandIns.await(() -> StandIns.push.offlineFor("2001").size() == 1);
        assertTrue(StandIns.push.offlineFor("2001").get(0).toString().contains("good morning"));
        assertEquals(1, stored("good morning").size());
        // The stored row carries the sender's client id, 1001.
        assertEquals("1001", stored("good morning").get(0).getCLIENTID());
    }

    @Test
    public void incomingMessageShowsAtOnce() throws Exception {
        // A separate connection as member 2001, using the teacher's token, plays the other side of
        // the dialog.
        CometConnection other = new CometConnection("127.0.0.1", 8390, "2001", teacher.getTOKEN(), 30, 0, 0);
        other.start();
        StandIns.await(() -> StandIns.push.isSubscribed("2001"));
        // The text reaches the already open screen through ImPushService, with no reload of the
        // screen.
        other.pushToDialog("MESSAGE", "see you at nine", "222", "TEXT", "IM", null, "5");
        StandIns.await(() -> !chat.messageList.isEmpty()
                && "see you at nine".equals(chat.messageList.get(chat.messageList.size() - 1).getMESSAGE()));
        other.close();
    }

    @Test
    public void galleryPictureIsUploadedAndPushedAsItsAttachmentId() throws Exception {
        // A few bytes are enough, because the test follows the file path and the upload, not the
        // image content.
        File picture = new File(app.getCacheDir(), "class.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        // A file Uri carries a real path, unlike the content Uri in
        // pickedPictureWithoutAFilePathIsLeftOut, so the picture is uploaded and pushed.
        chat.onActivityResult(RequestCodes.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StandIns.await(() -> StandIns.push.offlineFor("2001").size() == 1);
        String pushed = StandIns.push.offlineFor("2001").get(0).toString();
        MessageInfoBean row = chat.messageList.get(chat.messageList.size() - 1);
        // The row's MESSAGE holds the attachment id from the upload. The pushed text embeds the
        // message as a quoted string, so an id X must appear as \"MESSAGE\":\"X\" with its quotes
        // escaped.
        assertTrue(pushed, pushed.contains("PICTURE") && pushed.contains("\\\"MESSAGE\\\":\\\"" + row.getMESSAGE() + "\\\""));
        // A 200 answer for that id through Api.getImageUrl proves the upload stored it.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(Api.getImageUrl(chat.token, row.getMESSAGE())).openConnection()).getResponseCode());
        // The local path is kept in OFFLINEMESSAGE next to the remote id.
        assertEquals(picture.getAbsolutePath(), row.getOFFLINEMESSAGE());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cameraPictureGoesToTheGalleryAndIsPushed() throws Exception {
        // Registers GalleryFake under the MediaStore authority and empties its list, so the count
        // at the end covers only this test.
        GalleryFake.install();
        // With CAMERA granted, the button goes straight to the capture intent instead of asking
        // for the permission.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        chat.findViewById(R.id.tool_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // chat.file_name is the name the screen chose for the shot; the test puts a picture file
        // under that name in the image folder, as the camera app would.
        File shot = new File(FileStorage.getImageDir(app), chat.file_name);
        StandIns.picture(app.getCacheDir()).renameTo(shot);
        // The camera result comes with no data, so the screen has to find the shot by the name it
        // chose.
        chat.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        StandIns.await(() -> StandIns.push.offlineFor("2001").size() == 1);
        assertTrue(StandIns.push.offlineFor("2001").get(0).toString().contains("PICTURE"));
        // Exactly one image was inserted into the gallery.
        assertEquals(1, GalleryFake.images.size());
    }

    @Test
    public void refusedTextIsMarkedAndResentByTappingIt() throws Exception {
        // The real token is saved and replaced with "refused", which push does not accept, so the
        // send fails and the row's STATE becomes FALSE.
        String token = service.pushClient.token;
        service.pushClient.token = "refused";
        chat.messageEditText.setText("are you there");
        chat.findViewById(R.id.sendMessageButton).performClick();
        MessageInfoBean row = chat.messageList.get(chat.messageList.size() - 1);
        StandIns.await(() -> "FALSE".equals(row.getSTATE()));
        // The token is restored before the tap, so the resend can succeed.
        service.pushClient.token = token;
        ListView list = chat.findViewById(R.id.chat_list);
        int position = chat.messageList.size() - 1;
        // The adapter view is built directly, so the error mark can be checked and clicked without
        // laying out the ListView.
        View item = chat.chatAdapter.getView(position, null, list);
        View error = item.findViewById(R.id.message_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the mark resends the same row, whose STATE turns TRUE once it is pushed.
        error.performClick();
        StandIns.await(() -> StandIns.push.offlineFor("2001").size() == 1);
        assertEquals("TRUE", row.getSTATE());
        // A picture row is appended and the same item view is passed as convertView, checking that
        // a reused view does not keep the text row's error area visible.
        chat.messageList.add(new MessageInfoBean("222", "1001", "p-1", "PICTURE", "", System.currentTimeMillis(), "TRUE"));
        chat.chatAdapter.getView(position + 1, item, list);
        assertEquals(View.GONE, ((View) error.getParent()).getVisibility());
    }

    @Test
    public void pickedPictureWithoutAFilePathIsLeftOut() throws Exception {
        // A FileProvider content Uri gives the screen no file path, so the pick is ignored and the
        // row count stays the same.
        Uri shared = androidx.core.content.FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", StandIns.picture(new File(FileStorage.getImageDir(app))));
        int shown = chat.messageList.size();
        chat.onActivityResult(RequestCodes.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(shared));
        assertEquals(shown, chat.messageList.size());
    }

    @Test
    public void remoteVideoCoverIsWrittenToTheCache() throws Exception {
        // Nothing has to answer at this address, because the frame comes only from the retriever
        // registration below.
        String url = "http://127.0.0.1:1/v/lesson.mp4";
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(url, new java.util.HashMap<>(), 1, android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        // doInBackground is called directly on the adapter's inner task, so it runs synchronously
        // and returns the path of the cover file it wrote.
        String cover = chat.chatAdapter.new ImageLoadTask(new android.widget.ImageView(app)).doInBackground(url);
        assertTrue(new File(cover).length() > 0);
    }

    @Test
    public void refusedPictureIsPushedAgainByTappingItsMark() throws Exception {
        String token = service.pushClient.token;
        service.pushClient.token = "refused";
        // The same refusal as for text, this time on a picked picture.
        chat.onActivityResult(RequestCodes.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(StandIns.picture(app.getCacheDir()))));
        MessageInfoBean row = chat.messageList.get(chat.messageList.size() - 1);
        StandIns.await(() -> "FALSE".equals(row.getSTATE()));
        service.pushClient.token = token;
        View item = chat.chatAdapter.getView(chat.messageList.size() - 1, null, chat.findViewById(R.id.chat_list));
        // The picture has its own error mark; tapping it pushes the row again with the same
        // MESSAGE id.
        item.findViewById(R.id.prcture_error).performClick();
        StandIns.await(() -> StandIns.push.offlineFor("2001").size() == 1);
        assertTrue(StandIns.push.offlineFor("2001").get(0).toString().contains(row.getMESSAGE()));
    }

    @Test
    public void tappingAPictureOpensTheBrowserWhichSavesIt() throws Exception {
        GalleryFake.install();
        // The picture is uploaded first, so the browser has an id it can load.
        String id = StandIns.upload(chat.token, StandIns.picture(app.getCacheDir()));
        MessageInfoBean picture = new MessageInfoBean("222", "2001", id, "PICTURE", "", System.currentTimeMillis(), "TRUE");
        // Delivered as an online message, so it becomes the last row.
        chat.onLineMessage(picture);
        ListView list = chat.findViewById(R.id.chat_list);
        View item = chat.chatAdapter.getView(chat.messageList.size() - 1, null, list);
        item.findViewById(R.id.left_prcturl).performClick();
        Intent browse = StandIns.next(chat);
        assertEquals(PictureBrowerAcitivty.class.getName(), browse.getComponent().getClassName());
        PictureBrowerAcitivty browser = Robolectric.buildActivity(PictureBrowerAcitivty.class, browse).setup().get();
        // A list holding one picture shows as 1/1.
        assertEquals("1/1", ((TextView) browser.findViewById(R.id.dynamic_pic_indicator)).getText().toString());
        browser.findViewById(R.id.save_image).performClick();
        android.app.AlertDialog save = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first item of the save dialog saves to the gallery; the test waits for the toast and
        // then checks that GalleryFake holds a non-empty file.
        save.getListView().performItemClick(null, 0, 0);
        StandIns.await(() -> "已保存到相册".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(GalleryFake.images.get(0).length() > 0);
        browser.findViewById(R.id.classmanage_picbrower_close_btn).performClick();
        assertTrue(browser.isFinishing());
        // The same intent is reopened with an https URL list, to check that a remote address is
        // handed to ImageLoader as given.
        browse.putStringArrayListExtra("Pic_List", new java.util.ArrayList<>(java.util.Collections.singletonList("https://127.0.0.1:1/p.jpg")));
        browser = Robolectric.buildActivity(PictureBrowerAcitivty.class, browse).setup().get();
        String loading = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) browser.findViewById(R.id.picbrower_image));
        assertTrue(loading, loading.startsWith("https://127.0.0.1:1/p.jpg"));
    }

    @Test
    public void backClosesAnOpenPanelBeforeTheScreen() throws Exception {
        // chat_custom opens the panel held in containerView.
        chat.findViewById(R.id.chat_custom).performClick();
        assertEquals(View.VISIBLE, chat.containerView.getVisibility());
        // The first back press only hides the open panel, and the screen stays.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, chat.containerView.getVisibility());
        assertTrue(!chat.isFinishing());
        // The left button then finishes the screen.
        chat.findViewById(R.id.left).performClick();
        assertTrue(chat.isFinishing());
        screen.destroy();
        // After destroy, the screen's work thread has to end within 2 s.
        chat.workThread.join(2000);
        assertTrue(!chat.workThread.isAlive());
    }

    @Test
    public void heldVoiceIsRecordedUploadedAndPushedWithItsLength() throws Exception {
        // Switching to voice input and idling the main looper lets the voice button's layout
        // settle before its position is read.
        chat.findViewById(R.id.voiceSwitchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        chat.voiceButton.getLocationOnScreen(at);
        // The touch point is the button's centre on screen: a button at (100, 500) sized 200 by 80
        // gives (200, 540).
        float x = at[0] + chat.voiceButton.getWidth() / 2f, y = at[1] + chat.voiceButton.getHeight() / 2f;
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The button is held for about 1.2 s of real time, so the recorded length exceeds 1000 ms.
        Thread.sleep(1200);
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, x, y, 0));
        MessageInfoBean row = chat.messageList.get(chat.messageList.size() - 1);
        assertEquals("VOICE", row.getMESSAGE_TYPE());
        assertTrue(Long.parseLong(row.getVOICETIME()) > 1000);
        StandIns.await(() -> StandIns.push.offlineFor("2001").size() == 1);
        assertTrue(StandIns.push.offlineFor("2001").get(0).toString().contains("VOICETIME"));
    }

    @Test
    public void receivedVoiceIsDownloadedOnceIntoTheVoiceFolder() throws Exception {
        // Four bytes, later compared by length to confirm the download.
        File voice = new File(app.getCacheDir(), "v.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        String id = StandIns.upload(chat.token, voice);
        String url = Api.getImageUrl(chat.token, id);
        // The kept file sits in the voice folder under the name that FileCheckUtils derives from
        // the URL.
        File kept = new File(FileStorage.getVoiceDir(app), FileCheckUtils.getFileName(url));
        // Durations are registered for both the remote URL and the local path, so
        // ShadowMediaPlayer knows either source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
        MessageInfoBean incoming = new MessageInfoBean("222", "2001", id, "VOICE", "2500", System.currentTimeMillis(), "TRUE");
        chat.onLineMessage(incoming);
        ListView list = chat.findViewById(R.id.chat_list);
        View item = chat.chatAdapter.getView(chat.messageList.size() - 1, null, list);
        // A VOICETIME of 2500 ms shows as 3", so 2.5 s is not cut down to 2.
        assertEquals("3\"", ((TextView) item.findViewById(R.id.left_voice_time)).getText().toString());
        item.findViewById(R.id.left_voice_type).performClick();
        Intent download = shadowOf(chat).getNextStartedService();
        // Other started services are skipped until the VoiceService start is found.
        while (download != null && !VoiceService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(chat).getNextStartedService();
        }
        // The service is built and run by hand from the captured intent.
        VoiceService voiceService = Robolectric.buildService(VoiceService.class, download).create().get();
        voiceService.onStartCommand(download, 0, 1);
        assertEquals(url, download.getStringExtra("URL"));
        // Waits until the kept file holds the four uploaded bytes.
        StandIns.await(() -> kept.length() == 4);
        // With the file present, two more taps start no service, so the voice is downloaded only
        // once.
        item.findViewById(R.id.left_voice_type).performClick();
        item.findViewById(R.id.left_voice_type).performClick();
        assertEquals(null, shadowOf(chat).getNextStartedService());
    }

    @Test
    public void albumOpensOnceThePermissionResultComesBack() {
        chat.findViewById(R.id.tool_photo).performClick();
        // The first tap asks for the permission instead of opening the album.
        Intent asked = shadowOf(chat).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(chat.getApplication()).grantPermissions(permissions);
        // Feeding the grant back with PermissionHelper's request code is what opens the album.
        chat.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, permissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(RequestCodes.PICK_PHOTO, album.requestCode);
    }

    @Test
    public void smileyTextShowsAsItsPicture() {
        // The smiley code goes into the box as its text, with one ImageSpan drawing the picture
        // over it.
        chat.onLayoutEmoticoSelected("/:微笑");
        EditText edit = chat.messageEditText;
        assertEquals("/:微笑", edit.getText().toString());
        assertEquals(1, ((Spanned) edit.getText()).getSpans(0, edit.length(), ImageSpan.class).length);
        // One delete removes the whole code, not just its last character.
        chat.onLayoutEmoticoDelete();
        assertEquals("", edit.getText().toString());
    }
}
