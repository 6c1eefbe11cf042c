/*
 * Holds the app's web page addresses and classifies URLs loaded in its WebViews. Built page URLs
 * are BASE_URL + PATH_PREFIX + a relative page. setDeployMode switches PATH_PREFIX between
 * "portal/" and "portal2/", so URLs built before and after a mode change differ. Role numbers 1 to
 * 4 select a per-role folder or a per-role key-to-page map. The SSO checks read a JSON array from
 * the user preference "SSOURLJSON", whose entries are looked up by the keys ssoUrl, ssoSuccUrl,
 * schoolId and ssoJsFile.
 */
package app.web.url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.UserManager;

public class WebUrls {

	/**
	 * These are relative to BASE_URL + PATH_PREFIX. Several paths are shared with the student and
	 * teacher pages.
	 */
	public static String universityAttendancePage = "student2/attendance.html";
	public static String universityQuestionPage = "student/questionDetil.html";
	public static String universityOnlineQuestionPage = "teacher/onlineQuestionT.html";
	public static String universityMyApplyPage = "student2/myApply.html";
	public static String universityCollectPage = "student2/collect2.html";
	public static String enterpriseInfoPage = "university2/enterpriseInfo.html";

	/**
	 * These are lookup keys for the per-role page maps. Each map holds only some of them.
	 */
	public static final String SIGN_KEY="sign";
	public static final String LEAVE_KEY="leave";
	public static final String COMPLEMENT_KEY="complement";
	public static final String ATTENDANCE_KEY="attendance";
	public static final String MY_APPLY_KEY="myapply";
	public static final String COLLECT_KEY="collect";
	public static final String PRINT_KEY="print";
	public static final String QUESTION_KEY="question";
	public static final String ONLINE_QUESTION_KEY="onlinequestion";
	public static final String ENTERPRISE_INFO_KEY="enterprise_info";
	
	/**
	 * 系统基本URL地址
	 */
	public static String BASE_URL = "https://school.example/webapp/mui/";
	/**
	 * This is mutable, and setDeployMode rewrites it.
	 */
	public static String PATH_PREFIX = "portal/";
	public static String INDEX_PAGE = "index.html";
	/**
	 * Stays null until setDeployMode runs.
	 */
	public static String deployType;
	public static String emptyString = "";


	/**
	 * 是否为额外的URL地址
	 *
	 * @return true or false
	 */
	public static boolean isJumpUrl(String url) {
		// Any URL containing "vueApp" matches, whatever its host. Otherwise the URL must start
		// with BASE_URL and contain the jump marker. A null url throws here.
		if (url.contains("vueApp")) {
			return true;
		}
		return url.startsWith(BASE_URL)&&url.contains("jump.html?jumpUrl");
	}

	/**
	 * 是否为本站（与BASE_URL同源）的页面，JsAnd中读写用户数据的方法只应答这些页面
	 */
	public static boolean isAppPage(String url) {
		String origin = BASE_URL.substring(0, BASE_URL.indexOf('/', BASE_URL.indexOf("//") + 2) + 1);
		return url != null && url.startsWith(origin);
	}

	public static boolean isAdvertJumpUrl(String url) {
		return url.startsWith(BASE_URL)&&url.contains("jumpAdvert.html?jumpUrl");
	}

	/*
	* 是否为支付url
	* */
	public static boolean isPayJumpUrl(String url) {
		return url.startsWith(BASE_URL)&&url.contains("jumpPay.html?jumpUrl");
	}


	public static boolean isSsoUrl(String url) {
		boolean isSso = false;
		// URLs under BASE_URL are never treated as SSO.
		if (url.startsWith(BASE_URL)) {
			return false;
		}
		String ssoUrlJson = UserManager.getInstance().getPreference("SSOURLJSON");
		try {
			JSONArray jsonArray = new JSONArray(ssoUrlJson);
			// A missing key makes getString throw JSONException, which ends the whole loop, so
			// later entries are not checked. A parse failure also lands in the catch, and the
			// method returns false.
			for(int i=0;i<jsonArray.length();i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String ssoUrl = obj.getString("ssoUrl");
				if (url.contains(ssoUrl)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// isSso is never set to true, so reaching here means no entry matched.
		return isSso;
	}

	
	/**
	 * 是否为SSO成功登录后返回的URL地址
	 *
	 * @param url
	 * @return
	 */
	public static boolean isSsoSuccessUrl(String url) {
		// Only URLs that already match some ssoUrl and lie outside BASE_URL are checked for a
		// success marker, which may come from any entry.
		if (isSsoUrl(url)) {
			String ssoUrlJson = UserManager.getInstance().getPreference("SSOURLJSON");
			try {
				JSONArray jsonArray = new JSONArray(ssoUrlJson);
				for(int i=0;i<jsonArray.length();i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String ssoSuccUrl = obj.getString("ssoSuccUrl");
					if (url.contains(ssoSuccUrl)) {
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
	 * 构建应用使用到的URL地址
	 * 
	 * @param subUrl
	 * @return
	 */
	public static String buildUrl(String subUrl) {
		// A null subUrl is concatenated as the text "null". For example, getPageUrl(3, SIGN_KEY)
		// finds no family entry and yields ".../portal/null".
		return BASE_URL + PATH_PREFIX
				+ subUrl;
	}
	
	/**
	 * 默认起始页面URL地址
	 * 
	 * @return
	 */
	public static String getIndexUrl() {
		// Built on BASE_URL alone, without PATH_PREFIX, unlike getRoleIndexUrl.
		return BASE_URL + "index.html";
	}
	
	/**
	 * 登录页面URL地址
	 * 
	 * @return
	 */
	public static String getLoginUrl() {
		return BASE_URL + "login.html";
	}
	
	/**
	 * SSO登录请求查询URL模板
	 * 
	 * @return
	 */
	public static String getSsoLoginUrl() {
		return BASE_URL + "ssologin.html";
	}


	/**
	 * 各个角色的功能主页URL地址
	 * 
	 * @param roleType
	 * @return
	 */
    public static String getRoleIndexUrl(int roleType) {
        // For role 2 in mode 1 this gives BASE_URL + "portal/teacher2/index.html". For an unknown
        // role the folder is empty, giving BASE_URL + "portal/index.html".
        String folder = getRoleFolder(roleType);

        return BASE_URL + PATH_PREFIX + folder + INDEX_PAGE;
    }
	
	/**
	 * 公用的校切页面Url地址
	 * 
	 * @return
	 */
	public static String getContentUrl() {
		return BASE_URL + PATH_PREFIX + "student2/content2.html";
	}
	
	public static String studentSignRecordPage = "student/signRecord.html";
	public static String studentLeaveRecordPage = "student2/leaveRecord2.html";
	public static String studentComplementRecordPage = "student2/complementRecord.html";
	public static String studentAttendancePage = "family2/attendance.html";
	public static String studentResearchRecordPage = "student/researchRecord.html";
	public static String studentPrintRecordPage = "student2/printRecord2.html";
	public static String studentMyApplyPage = "student2/myApply.html";
	public static String studentCollectPage = "student2/collect2.html";
	
	public static String teacherSignRecordPage = "student/signRecord.html";
	public static String teacherLeaveRecordPage = "student2/leaveRecord2.html";
	public static String teacherComplementRecordPage = "student2/complementRecord.html";
	public static String teacherAttendancePage = "family2/attendance.html";
	public static String teacherQuestionDetailPage = "student/questionDetil.html";
	public static String teacherOnlineQuestionPage = "teacher/onlineQuestionT.html";
	public static String teacherMyApplyPage = "student2/myApply.html";
	public static String teacherCollectPage = "student2/collect2.html";
	
	public static String familyQuestionDetailPage = "student/questionDetil.html";
	public static String familyAttendancePage = "family2/attendance.html";
	
	public static String universitySignRecordPage = "student/signRecord.html";
	public static String universityLeaveRecordPage = "student2/leaveRecord2.html";
	public static String universityComplementRecordPage = "student2/complementRecord.html";
	
	/**
	 * Filled once by the static block below. The maps are public and mutable.
	 */
	public static Map<String, String> studentPageMap=new HashMap<String,String>();
	public static Map<String, String> teacherPageMap=new HashMap<String,String>();
	public static Map<String, String> familyPageMap=new HashMap<String,String>();
	public static Map<String, String> universityPageMap=new HashMap<String,String>();

	static {
		studentPageMap.put(WebUrls.SIGN_KEY, studentSignRecordPage);
		studentPageMap.put(WebUrls.LEAVE_KEY, studentLeaveRecordPage);
		studentPageMap.put(WebUrls.COMPLEMENT_KEY, studentComplementRecordPage);
		studentPageMap.put(WebUrls.ATTENDANCE_KEY, studentAttendancePage);
		studentPageMap.put(WebUrls.MY_APPLY_KEY, studentMyApplyPage);
		studentPageMap.put(WebUrls.COLLECT_KEY, studentCollectPage);
		studentPageMap.put(WebUrls.QUESTION_KEY, studentResearchRecordPage);
		studentPageMap.put(WebUrls.PRINT_KEY, studentPrintRecordPage);

		teacherPageMap.put(WebUrls.SIGN_KEY, teacherSignRecordPage);
		teacherPageMap.put(WebUrls.LEAVE_KEY, teacherLeaveRecordPage);
		teacherPageMap.put(WebUrls.COMPLEMENT_KEY, teacherComplementRecordPage);
		teacherPageMap.put(WebUrls.ATTENDANCE_KEY, teacherAttendancePage);
		teacherPageMap.put(WebUrls.MY_APPLY_KEY, teacherMyApplyPage);
		teacherPageMap.put(WebUrls.COLLECT_KEY, teacherCollectPage);
		teacherPageMap.put(WebUrls.QUESTION_KEY, teacherQuestionDetailPage);
		teacherPageMap.put(WebUrls.ONLINE_QUESTION_KEY, teacherOnlineQuestionPage);

		familyPageMap.put(WebUrls.QUESTION_KEY, familyQuestionDetailPage);
		familyPageMap.put(WebUrls.ATTENDANCE_KEY, familyAttendancePage);

		universityPageMap.put(WebUrls.SIGN_KEY, universitySignRecordPage);
		universityPageMap.put(WebUrls.LEAVE_KEY, universityLeaveRecordPage);
		universityPageMap.put(WebUrls.COMPLEMENT_KEY, universityComplementRecordPage);
		universityPageMap.put(WebUrls.ATTENDANCE_KEY, universityAttendancePage);
		universityPageMap.put(WebUrls.MY_APPLY_KEY, universityMyApplyPage);
		universityPageMap.put(WebUrls.COLLECT_KEY, universityCollectPage);
		universityPageMap.put(WebUrls.QUESTION_KEY, universityQuestionPage);
		universityPageMap.put(WebUrls.ONLINE_QUESTION_KEY, universityOnlineQuestionPage);
		universityPageMap.put(WebUrls.ENTERPRISE_INFO_KEY, enterpriseInfoPage);
	}
	
	
	/**
	 * Roles outside 1 to 4 return "" rather than a URL.
	 */
	public static String getPageUrl(int roleType,String key) {
		String subUrl;
		if (1 == roleType) { // 学生
			subUrl=studentPageMap.get(key);
			return buildUrl(subUrl);
		}
		else if (2 == roleType) { // 老师
			subUrl=teacherPageMap.get(key);
			return buildUrl(subUrl);
		}
		else if (3 == roleType) { // 家长
			subUrl=familyPageMap.get(key);
			return buildUrl(subUrl);
		}
		else if (4 == roleType) { // 协会
			subUrl=universityPageMap.get(key);
			return buildUrl(subUrl);
		}
		return "";
	}

    /**
     * Unknown roles get "", so callers build URLs directly under PATH_PREFIX.
     */
    public static String getRoleFolder(int roleType) {
        String folder = "";
        if (1 == roleType) { // 学生
            folder = "student2/";
        }
        else if (2 == roleType) { // 老师
            folder = "teacher2/";
        }
        else if (3 == roleType) { // 家长
            folder = "family2/";
        }
        else if (4 == roleType) { // 协会
            folder = "university2/";
        }
        return folder;
    }
    
    /*
     * 设置部署模式
     * */
    public static void setDeployMode(String mode) {
    	
    	// Null, "" and "1" select mode 1, and "2" selects mode 2. Any other value, such as "3",
    	// leaves deployType and PATH_PREFIX as they were.
    	if (!"1".equals(mode) && mode!=null && !"".equals(mode)) {
    		if ("2".equals(mode)) {
        		deployType = "2";
        		PATH_PREFIX = "portal2/";
    		}
    	}
    	else {
    		deployType = "1";
    		PATH_PREFIX = "portal/";
    	}
    }

    /**
     * 获取当前学校对应的sso前端js文件名称,非sso学校返回null
     *
     * @return
     */
    public static String getSsoJsFile() {

        // With no stored school id the result is null without reading the JSON.
        String ssoSchId = UserManager.getInstance().getPreference("SSOSCHOOLID");
        if (ssoSchId!=null) {
            String ssoUrlJson = UserManager.getInstance().getPreference("SSOURLJSON");
            try {
                JSONArray jsonArray = new JSONArray(ssoUrlJson);
                for(int i=0;i<jsonArray.length();i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String schoolId = obj.getString("schoolId");
                    // The first entry whose schoolId matches wins. Its ssoJsFile is returned as
                    // stored.
                    if (ssoSchId.equals(schoolId)) {
                        return obj.getString("ssoJsFile");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
