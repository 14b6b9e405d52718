/*
 * Calls a SOAP 1.1 web service through ksoap2 and hands back the reply as a string. It builds a
 * request from the namespace and method name, adds each name/value pair as a property, wraps it in
 * an envelope and posts it with the SOAP action namespace plus method name. A connection failure
 * returns AlertMsg.LINK_SERVER_FAILE, and a parse failure returns an empty string instead of null.
 */
package com.solritra.wordsKY.net;

import android.util.Log;

import com.solritra.wordsKY.util.AlertMsg;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceRequest {
	public Object CallWebService(String methodName, String nameSpace,
			List<String[]> paramter, String webServiceUrl) {

		String response = null;
		// SOAP Action
		String SOAP_ACTION = nameSpace + methodName;
		// 指定WebService的命名空间和调用的方法名
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 write the parameters in the form that .NET ASMX services
		// expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// 设置需调用WebService接口需要传入的参数
		if (paramter != null) {
			for (int j = 0; j < paramter.size(); j++) {
				// Each array holds the property name at index 0 and the value at index 1. Extra
				// elements are ignored, and an array shorter than two throws.
				request.addProperty(paramter.get(j)[0], paramter.get(j)[1]);
			}
		}
		Log.i("Tag", "NetConnection--->request:" + methodName);
		HttpTransportSE htppHttpTransportSE = new HttpTransportSE(
				webServiceUrl);
		try {
			// 调用WebService
			htppHttpTransportSE.call(SOAP_ACTION, envelope);
			// 获取返回的数据
			response = envelope.getResponse().toString();
		} catch (IOException e) {
			// The marker string lets callers tell a failed connection apart from an empty reply. A
			// parse error leaves response null, and it becomes "" below.
			response = AlertMsg.LINK_SERVER_FAILE;
			Log.e("Tag", "NetConnection--->" + e.getMessage());
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.e("Tag", "NetConnection--->" + "XmlPullParserException:"
					+ e.getMessage());
			e.printStackTrace();
		}
		if (response != null) {
			Log.i("Tag", "NetConnection--->result:" + response.toString());
			System.out.println(response.toString());
		} else {
			Log.i("Tag", "NetConnection--->返回结果为null");
			response = "";
		}
		return response;
	}
}
