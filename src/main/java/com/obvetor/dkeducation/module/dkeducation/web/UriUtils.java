/*
 * Builds the web page URLs for an embedded web app by joining PROTOCOL, a HOST folder chosen by
 * setHOSTByVersion, and a page path for each identity. Four static maps tie feature tags to page
 * paths per identity; a static block fills them once, and getUrl picks the map by identity and
 * passes the path to joint. Other methods classify URLs as leaving the home page, as advert or pay
 * jump pages, or as SSO pages, using the JSON array that AppManager keeps under "SSOURLJSON". HOST
 * and SysVersion are shared mutable state, so setHOSTByVersion must run before building version-2
 * URLs.
 */
package com.obvetor.dkeducation.module.dkeducation.web;

import com.obvetor.dkeducation.application.AppManager;
import com.obvetor.dkeducation.application.ConstantValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UriUtils {

	public static String pathUri ="";

	/**
	 * Default folder for version 1. Every URL built by joint, getIndexUri and getMessageDetailUri
	 * includes it, and it must end with "/" because nothing else adds a separator.
	 */
	public static  String HOST = "dekang/";
	/**
	 * Stays null until setHOSTByVersion runs.
	 */
	public static  String SysVersion;
	public static final String TAG_SIGN = "sign";
	public static final String TAG_LEAVE = "leave";
	public static final String TAG_COMPLEMENT = "complement";
	public static final String TAG_ATTENDANCE = "attendance";
	/**
	 * Base prefix of every built URL, and also the prefix test in isNotInHome, isInAdvert,
	 * isInPayUrl and isSSO, so changing it also changes how URLs are classified.
	 */
	public static  String PROTOCOL = "http://webapp.example/hzjmui/mui/";

	/**
	 * Paths are relative to PROTOCOL+HOST, and several identities point at the same page file.
	 */
	public static String STUDENT_SIGN_RECORD = "student/signRecord.html";
	public static String STUDENT_LEAVE_RECORD = "student2/leaveRecord2.html";
	public static String STUDENT_COMPLEMENT_RECORD = "student2/complementRecord.html";
	public static String STUDENT_ATTENDANCE = "family2/attendance.html";

	public static String TEACHER_SIGN_RECORD = "student/signRecord.html";
	public static String TEACHER_LEAVE_RECORD = "student2/leaveRecord2.html";
	public static String TEACHER_COMPLEMENT_RECORD = "student2/complementRecord.html";
	public static String TEACHER_ATTENDANCE = "family2/attendance.html";

	public static String FAMILY_ATTENDANCE = "family2/attendance.html";

	public static final String TAG_MYAPPLY = "myapply";
	public static final String TAG_COLLECT = "collect";
	public static final String TAG_QUESTION = "question";
	public static final String TAG_ONLINEQUESTION = "onlinequestion";
	public static final String TAG_PRINT = "print";
	public static final String TAG_ENTERPRISE_INFO = "enterprise_info";

	public static String STUDENT_MY_APPLY = "student2/myApply.html";
	public static String STUDENT_COLLECT = "student2/collect2.html";
	public static String STUDENT_QUESTION_DETIL = "student/researchRecord.html";
	public static String STUDENT_PRINT_RECORD = "student2/printRecord2.html";


	public static String TEACHER_ONLINE_QUESTIONT = "teacher/onlineQuestionT.html";
	public static String TEACHER_MY_APPLY = "student2/myApply.html";
	public static String TEACHER_COLLECT = "student2/collect2.html";
	public static String TEACHER_QUESTION_DETIL = "student/questionDetil.html";
	public static String FAMILY_QUESTION_DETIL = "student/questionDetil.html";

	public static String UNIVERSITY_SIGN_RECORD = "student/signRecord.html";
	public static String UNIVERSITY_LEAVE_RECORD = "student2/leaveRecord2.html";
	public static String UNIVERSITY_COMPLEMENT_RECORD = "student2/complementRecord.html";
	public static String UNIVERSITY_ATTENDANCE = "student2/attendance.html";
	public static String UNIVERSITY_MY_APPLY = "student2/myApply.html";
	public static String UNIVERSITY_COLLECT = "student2/collect2.html";
	public static String UNIVERSITY_QUESTION_DETIL = "student/questionDetil.html";
	public static String UNIVERSITY_ONLINE_QUESTIONT = "teacher/onlineQuestionT.html";
	public static String UNIVERSITY_ENTERPRISE_INFO = "university2/enterpriseInfo.html";

	public static  String index = "index.html";

	/**
	 * Null, empty or "1" selects version 1 and "dekang/", and "2" selects "dekang2/". Any other
	 * value, such as "3", leaves both SysVersion and HOST as they were.
	 */
	public static void setHOSTByVersion(String sysVersion){
		if("1".equals(sysVersion) || sysVersion == null || "".equals(sysVersion)){
			SysVersion = "1";
			HOST = "dekang/";
		}else if("2".equals(sysVersion)){
			SysVersion = "2";
			HOST = "dekang2/";
		}

	}
	/**
	 * Keyed by the TAG_ constants. The family map holds only question and attendance, so other
	 * tags have no entry for that identity.
	 */
	public static Map<String,String> studentMap = new HashMap<>();
	public static Map<String,String> teacherMap = new HashMap<>();
	public static Map<String,String> familyMap = new HashMap<>();
	public static Map<String,String> universityMap = new HashMap<>();
	static{
		// The maps copy the path field values at class initialisation, so reassigning a path field
		// such as STUDENT_SIGN_RECORD later does not change the map entry.
		studentMap.put(TAG_SIGN, STUDENT_SIGN_RECORD);
		studentMap.put(TAG_LEAVE, STUDENT_LEAVE_RECORD);
		studentMap.put(TAG_COMPLEMENT, STUDENT_COMPLEMENT_RECORD);
		studentMap.put(TAG_ATTENDANCE, STUDENT_ATTENDANCE);
		studentMap.put(TAG_MYAPPLY, STUDENT_MY_APPLY);
		studentMap.put(TAG_COLLECT, STUDENT_COLLECT);
		studentMap.put(TAG_QUESTION, STUDENT_QUESTION_DETIL); //问卷调查
		studentMap.put(TAG_PRINT, STUDENT_PRINT_RECORD);

		teacherMap.put(TAG_SIGN, TEACHER_SIGN_RECORD);
		teacherMap.put(TAG_LEAVE, TEACHER_LEAVE_RECORD);
		teacherMap.put(TAG_COMPLEMENT, TEACHER_COMPLEMENT_RECORD);
		teacherMap.put(TAG_ATTENDANCE, TEACHER_ATTENDANCE);
		teacherMap.put(TAG_MYAPPLY, TEACHER_MY_APPLY);
		teacherMap.put(TAG_COLLECT, TEACHER_COLLECT);
		teacherMap.put(TAG_QUESTION, TEACHER_QUESTION_DETIL); //意见咨询
		teacherMap.put(TAG_ONLINEQUESTION, TEACHER_ONLINE_QUESTIONT); //在线答疑

		familyMap.put(TAG_QUESTION, FAMILY_QUESTION_DETIL); //问卷调查
		familyMap.put(TAG_ATTENDANCE, FAMILY_ATTENDANCE);

		universityMap.put(TAG_SIGN, UNIVERSITY_SIGN_RECORD);
		universityMap.put(TAG_LEAVE, UNIVERSITY_LEAVE_RECORD);
		universityMap.put(TAG_COMPLEMENT, UNIVERSITY_COMPLEMENT_RECORD);
		universityMap.put(TAG_ATTENDANCE, UNIVERSITY_ATTENDANCE);
		universityMap.put(TAG_MYAPPLY, UNIVERSITY_MY_APPLY);
		universityMap.put(TAG_COLLECT, UNIVERSITY_COLLECT);
		universityMap.put(TAG_QUESTION, UNIVERSITY_QUESTION_DETIL); //意见咨询
		universityMap.put(TAG_ONLINEQUESTION, UNIVERSITY_ONLINE_QUESTIONT); //在线答疑
		universityMap.put(TAG_ENTERPRISE_INFO, UNIVERSITY_ENTERPRISE_INFO);

	}

	/**
	 * 跳转到登录页uri
	 */
	public static String getLoginUri(){
		// The login, index and SSO login pages sit directly under PROTOCOL, without the HOST
		// folder.
		return PROTOCOL+"login.html";
	}

	/**
	 * 新的首页
	 */
	public static String getNewIndexUri() {
		return PROTOCOL + "index.html";
	}

	public static String getNoPWDIndexUri() {
		return PROTOCOL + "ssologin.html";
	}
	/**
	 * 去掉首页，使用app原生布局代替
	 */
	public static boolean isNotInHome(String url) {
		// A URL that contains "vueApp" anywhere counts even if it is not under PROTOCOL. The
		// jump-page case needs both the prefix and the query marker. url must be non-null.
		if(url.contains("vueApp")){
			//点击消息的详情，需要跳到vue的详情页
			return true;
		}

		if(url.startsWith(PROTOCOL)
				&& url.contains("jump.html?jumpUrl")){
			return true;
		}
		return false;
	}

	/**
	 * 是否是指定广告页面
	 */
	public static boolean isInAdvert(String url) {
		// Uses the same prefix-plus-marker test as isNotInPayUrl, only with a different jump page
		// name.
		return url.startsWith(PROTOCOL) && url.contains("jumpAdvert.html?jumpUrl");
	}

	public static boolean isInPayUrl(String url) {
		return url.startsWith(PROTOCOL) && url.contains("jumpPay.html?jumpUrl");
	}

	/**
	 * Returns ssoJsFile from the first SSO entry whose schoolId equals the stored school id. It
	 * returns null when no school id is stored, when nothing matches, or when parsing throws
	 * JSONException, which includes an entry that lacks one of the keys.
	 */
	public static String getJsFileName(){
		String schoolId = AppManager.getInstance().getLocalData("SSOSCHOOLID");
		if(schoolId != null){
			String ssoUrlJson = AppManager.getInstance().getLocalData("SSOURLJSON");
			try {
				JSONArray jArr = new JSONArray(ssoUrlJson);
				for(int i = 0; i < jArr.length(); i ++){
					JSONObject obj = jArr.getJSONObject(i);
					if(schoolId.equals(obj.getString("schoolId"))){
						return obj.getString("ssoJsFile");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public static boolean isSSOLoginSucc(String url) {
		// A success URL must first pass isSSO. The SSO JSON is parsed again on each call, and any
		// entry whose ssoSuccUrl is a substring of url gives true.
		if (isSSO(url)) {
			String ssoUrlJson = AppManager.getInstance().getLocalData("SSOURLJSON");
			try {
				JSONArray jArr = new JSONArray(ssoUrlJson);
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jsonObject = jArr.getJSONObject(i);
					String sso = jsonObject.getString("ssoSuccUrl");
					if (url.contains(sso)) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	public static boolean isSSO(String url) {
		// URLs under PROTOCOL are never treated as SSO. Any other URL matches when some entry's
		// ssoUrl occurs anywhere in it as a substring, and a parse failure is logged and gives
		// false.
		if (!url.startsWith(PROTOCOL)) {
			String ssoUrlJson = AppManager.getInstance().getLocalData("SSOURLJSON");
			try {
				JSONArray jArr = new JSONArray(ssoUrlJson);
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jsonObject = jArr.getJSONObject(i);
					String sso = jsonObject.getString("ssoUrl");
					if (url.contains(sso)) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 消息详情
	 */
	public static String getMessageDetailUri(){
		// Depends on HOST, so the detail page moves with the system version.
		return PROTOCOL+HOST+"student2/content2.html";
	}




	/**
	 * 获取当前用户类型主页uri
	 */
	public static String getIndexUri(int identity){
		// With version 2 and the teacher identity this gives
		// PROTOCOL+"dekang2/teacher2/index.html". An unknown identity gives an empty folder, so
		// the result is PROTOCOL+HOST+"index.html".
		String identityName=getIdentityName(identity);
		return  PROTOCOL+HOST+identityName+index;
	}


	//获取当前用户类型默认url
	public static String getUrl(int identity,String tag){
		// An unknown identity returns "". For a known identity whose map lacks the tag, get
		// returns null and string concatenation turns it into the text "null", so the result is
		// PROTOCOL+HOST+"null".
		String url;
		if(ConstantValue.STUDENT==identity){
			url=joint(studentMap.get(tag));

		}else if(ConstantValue.TEACHER==identity){
			url=joint(teacherMap.get(tag));
		}else if(ConstantValue.FAMILY==identity){
			url=joint(familyMap.get(tag));
		}else if(ConstantValue.UNIVERSITY==identity){
			url=joint(universityMap.get(tag));
		}else{
			return "";
		}
		return url;
	}
	//拼接url
	public static String joint(String str){
		// Plain concatenation with no separator, so it relies on HOST ending with "/" and on str
		// having no leading "/".
		return PROTOCOL+HOST+str;
	}
	//获取用户类型下的目录
	public static String getIdentityName(int identity) {
		// Each folder ends with "/" so that getIndexUri can append the index page directly.
		String identityName="";
		if(ConstantValue.STUDENT==identity){
			identityName="student2/";
			return identityName;
		}else if(ConstantValue.TEACHER==identity){
			identityName="teacher2/";
			return identityName;
		}else if(ConstantValue.FAMILY==identity){
			identityName="family2/";
			return identityName;
		}else if(ConstantValue.UNIVERSITY==identity){
			identityName="university2/";
			return identityName;
		}else{
			return identityName;
		}
	}

}
