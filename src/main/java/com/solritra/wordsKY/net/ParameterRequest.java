/*
 * Wraps each web service operation in one method. Each method names the remote operation, collects
 * parameter pairs in a list, and sends them through WebServiceRequest.CallWebService with the
 * namespace and endpoint from UrlPath. It then hands the reply text to the matching ResultContorl
 * parser. Replies of the plain result and info shape go through ResultContorl.register, while
 * sentences, collections, user info, names and word lookups have their own parsers. loginResult
 * alone returns raw text. Every method calls toString on the reply, so a null reply throws
 * NullPointerException.
 */
package com.solritra.wordsKY.net;

import android.content.Context;

import com.solritra.wordsKY.dao.User;
import com.solritra.wordsKY.msg.json.ResultContorl;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.UrlPath;

import java.util.ArrayList;
import java.util.List;

public class ParameterRequest {
	Context context;
	WebServiceRequest webServiceRequest;
	ResultContorl resultContorl;

	public ParameterRequest(Context context) {
		this.context = context;
		webServiceRequest = new WebServiceRequest();
		// One WebServiceRequest and one ResultContorl serve every call of this instance; building
		// the ResultContorl also starts its ToastMsg, so each ParameterRequest starts one.
		resultContorl = new ResultContorl(context);
	}

	/**
	 * The reply is returned as raw text, so the caller must compare it with
	 * AlertMsg.LINK_SERVER_FAILE and parse the JSON itself.
	 */
	public String loginResult(Context context, String account, String pwd) {
		// 调用的方法名称
		String methodName = "Login";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		// Each pair is a two-element array of parameter name then value, and the list keeps the
		// pairs in the order they are added.
		String[] param = { "email", account };
		list.add(param);
		param = new String[] { "password", pwd };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return object.toString();
	}

	/**
	 * Sends eight u_ prefixed fields, seven of them the same keys ResultContorl.myInfo later reads
	 * back; only u_imei is not read there. The reply is reduced to result_b and info by
	 * ResultContorl.register.
	 */
	public Result Register(String email, String password, String sex,
			String english_name, String type, String address, String mphone,
			String imei) {
		// 调用的方法名称
		String methodName = "Register";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "u_email", email };
		list.add(param);
		param = new String[] { "u_password", password };
		list.add(param);
		param = new String[] { "u_sex", sex };
		list.add(param);
		param = new String[] { "u_english_name", english_name };
		list.add(param);
		param = new String[] { "u_type", type };
		list.add(param);
		param = new String[] { "u_address", address };
		list.add(param);
		param = new String[] { "u_mphone", mphone };
		list.add(param);
		param = new String[] { "u_imei", imei };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/**
	 * Only the image string is sent, as filestring. ResultContorl.uploadHeadImage returns false on
	 * an empty reply or a false result and posts the failure info through its ToastMsg.
	 */
	public boolean uploadHeadImage(String image, String email) {
		// 调用的方法名称
		String methodName = "UploadFile";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "filestring", image };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.uploadHeadImage(object.toString());
	}

	/**
	 * The returned Result always carries a sentence list, empty on any failure, and has link false
	 * when the sentinel comes back.
	 */
	public Result EveryDaySentence(String email) {
		// 调用的方法名称
		String methodName = "SentenceByEveryday";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.EverydaySentence(object.toString());
	}

	/**
	 * Sends the sentence id as sid together with content, email and imei to UpdateSentence; the
	 * reply has the result and info shape, so ResultContorl.register parses it.
	 */
	public Result SentenceWrong(String email, String imei, String sId,
			String content) {
		// 调用的方法名称
		String methodName = "UpdateSentence";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		param = new String[] { "imei", imei };
		list.add(param);
		param = new String[] { "sid", sId };
		list.add(param);
		param = new String[] { "content", content };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/**
	 * The tag argument is sent under the parameter name item, not tag.
	 */
	public Result collectSentence(String email, String sid, String tag) {
		// 调用的方法名称
		String methodName = "CollectSentence";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		param = new String[] { "sid", sid };
		list.add(param);
		param = new String[] { "item", tag };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/**
	 * Fetches the collection in one call via UserCollect, while the overload below asks
	 * UserCollectPage for one page. Both share ResultContorl.myCollect, so the Result shape is the
	 * same.
	 */
	public Result myCollect(String email) {
		// 调用的方法名称
		String methodName = "UserCollect";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.myCollect(object.toString());
	}

	/**
	 * page and count go up as strings exactly as given, and no range check happens on this side.
	 */
	public Result myCollect(String email, String page, String count) {
		// 调用的方法名称
		String methodName = "UserCollectPage";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		param = new String[] { "page", page };
		list.add(param);
		param = new String[] { "count", count };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.myCollect(object.toString());
	}

	/**
	 * Returns null when the sentinel arrives or the reply lacks any expected field, so callers
	 * must check before use.
	 */
	public User myInfo(String email) {
		// 调用的方法名称
		String methodName = "UserInfo";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.myInfo(object.toString());
	}

	/**
	 * Sends title, email, type, content and imei to FeedBack, in that order; only result_b and
	 * info are read from the reply.
	 */
	public Result feedback(String email, String title, String type,
			String content, String imei) {
		// 调用的方法名称
		String methodName = "FeedBack";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "title", title };
		list.add(param);
		param = new String[] { "email", email };
		list.add(param);
		param = new String[] { "type", type };
		list.add(param);
		param = new String[] { "content", content };
		list.add(param);
		param = new String[] { "imei", imei };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/**
	 * Returns the top-level e_englishName string from the reply, or null on the sentinel or bad
	 * JSON.
	 */
	public String getEnglishName(String sex) {
		// 调用的方法名称
		String methodName = "GetEnglishNameBySex";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "sex", sex };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.getEnglishName(object.toString());
	}

	/**
	 * On success the Result carries a Word and result_b true; otherwise result_b is false and info
	 * holds the server text.
	 */
	public Result seachWord(String word) {
		// 调用的方法名称
		String methodName = "GetWord";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "w_word", word };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.seachWord(object.toString());
	}

	/**
	 * Uses plain parameter names such as englishName and mphone rather than the u_ prefixed keys
	 * that Register sends, with email added last.
	 */
	public Result updateUserInfo(String englishName, String sex, String type,
			String address, String mphone, String email) {
		// 调用的方法名称
		String methodName = "UpdateUserInfo";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "englishName", englishName };
		list.add(param);
		param = new String[] { "sex", sex };
		list.add(param);
		param = new String[] { "type", type };
		list.add(param);
		param = new String[] { "address", address };
		list.add(param);
		param = new String[] { "mphone", mphone };
		list.add(param);
		param = new String[] { "email", email };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/**
	 * Sends email, v_id, v_unit and b_time; the server reply is reduced to result_b and info by
	 * ResultContorl.register.
	 */
	public Result UnitBreach(String email, String v_id, String v_unit,
			String b_time) {
		// 调用的方法名称
		String methodName = "UnitBreach";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "email", email };
		list.add(param);
		param = new String[] { "v_id", v_id };
		list.add(param);
		param = new String[] { "v_unit", v_unit };
		list.add(param);
		param = new String[] { "b_time", b_time };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/*
	 * 学习进度，可继续学习
	 */
	public Result getLearnProgress(String email, String v_id) {
		// 调用的方法名称
		String methodName = "UnitNewBreach";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		// Any progress data in the reply arrives only as the info string, since register copies
		// info without parsing it further.
		String[] param = { "email", email };
		list.add(param);
		param = new String[] { "v_id", v_id };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}

	/**
	 * Update details likewise come back only through result_b and info; vid and versionCode are
	 * sent as strings, so a numeric version must be converted before the call.
	 */
	public Result getAppUpdate(String vid, String versionCode) {
		// 调用的方法名称
		String methodName = "VersionUpdate";
		// 命名空间
		String nameSpace = UrlPath.nameSpace;
		// 设置需要传递的参数
		List<String[]> list = new ArrayList<String[]>();
		String[] param = { "vid", vid };
		list.add(param);
		param = new String[] { "versionCode", versionCode };
		list.add(param);
		Object object = webServiceRequest.CallWebService(methodName, nameSpace,
				list, UrlPath.ws);
		return resultContorl.register(object.toString());
	}
}
