/*
 * Turns reply strings from the web service into app objects: a Result with flags, a message and
 * lists, a User, a Word, or a plain name. Most parsers first compare the reply with the sentinel
 * AlertMsg.LINK_SERVER_FAILE. On a match they mark the Result with link false, or return null
 * where the result is a User or a name. Otherwise they read JSON, usually an object whose "result"
 * field is "true" on success and whose "info" field carries a message or a nested array. JSON
 * errors are printed and swallowed, so callers get a partly filled Result or null rather than an
 * exception. The constructor starts a ToastMsg that setMessage feeds with failure text.
 */
package com.solritra.wordsKY.msg.json;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.solritra.wordsKY.dao.Sentence;
import com.solritra.wordsKY.dao.User;
import com.solritra.wordsKY.dao.Word;
import com.solritra.wordsKY.msg.ToastMsg;
import com.solritra.wordsKY.util.AlertMsg;
import com.solritra.wordsKY.util.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webservice返回结果处理
 */
public class ResultContorl {
	Context context;
	/**
	 * Started in the constructor, so it is running before any parser can call setMessage, which
	 * posts to its hd field.
	 */
	ToastMsg toastMsg;

	public ResultContorl(Context context) {
		this.context = context;
		toastMsg = new ToastMsg(context);
		toastMsg.start();
	}

	// 注册返回结果
	public Result register(String resultMsg) {
		// Parses the plain result and info reply shared by many ParameterRequest calls.
		// {"result":"false","info":"exists"} gives result_b false and info "exists". The sentinel
		// only sets link to false, and malformed JSON leaves the Result at its own defaults.
		Result ret = new Result();
		// Trimming lets a sentinel or JSON reply with surrounding whitespace or a trailing newline
		// still match; a null resultMsg throws NullPointerException here.
		resultMsg = resultMsg.trim();
		if (!AlertMsg.LINK_SERVER_FAILE.equals(resultMsg)) {
			try {

				JSONObject jsonObject = new JSONObject(resultMsg);
				if ("true".equals(jsonObject.getString("result"))) {
					ret.setResult_b(true);
				} else {
					ret.setResult_b(false);
				}
				// Read after result_b is set, so a reply without info still has result_b filled
				// when the JSONException is caught.
				ret.setInfo(jsonObject.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ret.setLink(false);
		}
		return ret;
	}

	public boolean uploadHeadImage(String resultMsg) {
		// Returns true only when the reply parses and result equals "true". An empty reply,
		// malformed JSON or a false result all give false, and only the false-result case forwards
		// info to setMessage.
		boolean result = false;
		resultMsg = resultMsg.trim();
		// This parser tests for an empty reply instead of the sentinel, so sentinel text goes into
		// the JSON parse and ends as false.
		if (!"".equals(resultMsg)) {
			try {
				JSONObject jsonObject = new JSONObject(resultMsg);
				if ("true".equals(jsonObject.getString("result"))) {
					result = true;
				} else {
					result = false;
					setMessage(jsonObject.getString("info"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("Tag", "返回信息为空");
		}
		return result;
	}

	private void setMessage(String str) {
		// The text is stored under key "msg" so whatever handles the Message can read it back by
		// that key.
		Bundle data = new Bundle();
		data.putString("msg", str);
		Message message = new Message();
		message.setData(data);
		toastMsg.hd.sendMessage(message);
	}

	/*
	 * 该方法获得每日一句返回值
	 */
	public Result EverydaySentence(String content) {
		// Always returns a Result with a non-null sentence list, which is empty when the sentinel
		// arrives, when result is not "true", or when parsing fails before the first element.
		Result result = new Result();
		List<Sentence> list = new ArrayList<>();
		if (!AlertMsg.LINK_SERVER_FAILE.equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if ("true".equals(jsonObject.getString("result"))) {
					// info is read as a string and parsed again as a JSONArray; each element
					// becomes one Sentence.
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("info"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						Sentence sentence = new Sentence();
						sentence.setId(jsonObject1.getString("s_id"));
						sentence.setEnglish(jsonObject1.getString("s_english"));
						sentence.setChinese(jsonObject1.getString("s_chinese"));
						sentence.setFrom(jsonObject1.getString("s_from"));
						sentence.setFromLink(jsonObject1
								.getString("s_from_link"));
						sentence.setImage(jsonObject1.getString("s_image"));
						sentence.setCollectNum(jsonObject1
								.getString("s_collect_num"));
						sentence.setIsCollect(jsonObject1
								.getString("isCollect"));
						list.add(sentence);
					}
				} else {
					result.setResult_b(false);
				}

			} catch (JSONException e) {
				// A failure part way through keeps the sentences already added, because the list
				// is attached after the try block. With three elements and a missing key in the
				// third, two sentences come back.
				e.printStackTrace();
			}
		} else {
			result.setLink(false);
		}
		result.setSententList(list);
		return result;
	}

	public Result myCollect(String content) {
		// Follows the same flow as EverydaySentence for collected sentences, but each element maps
		// c_time to time and has no from link or isCollect field.
		Result result = new Result();
		List<Sentence> list = new ArrayList<>();
		if (!AlertMsg.LINK_SERVER_FAILE.equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if ("true".equals(jsonObject.getString("result"))) {
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("info"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						Sentence sentence = new Sentence();
						sentence.setId(jsonObject1.getString("s_id"));
						sentence.setEnglish(jsonObject1.getString("s_english"));
						sentence.setChinese(jsonObject1.getString("s_chinese"));
						sentence.setFrom(jsonObject1.getString("s_from"));
						sentence.setImage(jsonObject1.getString("s_image"));
						sentence.setCollectNum(jsonObject1
								.getString("s_collect_num"));
						sentence.setTime(jsonObject1.getString("c_time"));
						list.add(sentence);
					}
				} else {
					result.setResult_b(false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result.setLink(false);
		}
		result.setSententList(list);
		return result;
	}

	public User myInfo(String content) {
		// Returns null on the sentinel or on any missing key; the user fields are read from the
		// top level of the reply, not from result or info.
		User user = null;
		if (!AlertMsg.LINK_SERVER_FAILE.equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				user = new User();
				user.setEmail(jsonObject.getString("u_email"));
				user.setPassword(jsonObject.getString("u_password"));
				user.setSex(jsonObject.getString("u_sex"));
				user.setEnglishName(jsonObject.getString("u_english_name"));
				user.setUserType(jsonObject.getString("u_type"));
				user.setAddress(jsonObject.getString("u_address"));
				user.setHeadImage(jsonObject.getString("u_head_image"));
				user.setPhoneNum(jsonObject.getString("u_mphone"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops the half-filled User, so a caller gets either every field set or null.
				user = null;
			}
		}
		return user;
	}

	public String getEnglishName(String content) {
		// Gives null for the sentinel or malformed JSON, otherwise the top-level e_englishName
		// value.
		String name = null;
		if (!AlertMsg.LINK_SERVER_FAILE.equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				name = jsonObject.getString("e_englishName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	public Result seachWord(String content) {
		// On a true result the single Word is filled from each element of the info array in turn.
		// With two elements the second element's fields remain, and an empty array returns a Word
		// with nothing set. On a false result, info is copied into the Result.
		Result result = new Result();
		if (!AlertMsg.LINK_SERVER_FAILE.equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if ("true".equals(jsonObject.getString("result"))) {
					Word word = new Word();
					result.setResult_b(true);
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("info"));
					for (int i = 0; i < jsonArray.length(); i++) {
						// Reuses jsonObject for each element; the outer object is not read again
						// once info has been taken.
						jsonObject = new JSONObject(jsonArray.get(i)
								.toString());
						word.setW_id(jsonObject.getString("w_id"));
						word.setW_word(jsonObject.getString("w_word"));
						word.setW_soundmark(jsonObject
								.getString("w_soundmark"));
						word.setW_mean(jsonObject.getString("w_mean"));
						word.setW_example(jsonObject.getString("w_example"));
						word.setW_phrase(jsonObject.getString("w_phrase"));
						word.setW_homoionym(jsonObject.getString("w_homoionym"));
					}
					result.setWord(word);
				} else {
					result.setResult_b(false);
					result.setInfo(jsonObject.getString("info"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result.setLink(false);
		}
		return result;
	}
}
