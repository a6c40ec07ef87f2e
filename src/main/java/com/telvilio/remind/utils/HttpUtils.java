/*
 * Sends HTTP requests with HttpURLConnection and builds form-style request bodies. HttpPost and
 * HttpGet each open one connection, read the whole reply into a string and disconnect in a finally
 * block once the connection is open. HttpBody turns an ordered map into key=value pairs joined by
 * &. Failures reach the caller as thrown exceptions.
 */
package com.telvilio.remind.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

	@SuppressWarnings("resource")
	public String HttpPost(String urls,String dataBody) throws Exception
	{
		
		URL url = new URL(urls);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		urlConn.setRequestMethod("POST");
		urlConn.setConnectTimeout(10*1000);//10s超时
		urlConn.setReadTimeout(5*1000);
		urlConn.setDoOutput(true);
		urlConn.setDoInput(true);
		
		try {
			PrintWriter os=new PrintWriter(urlConn.getOutputStream());
			os.write(dataBody);
			os.flush();
			os.close();
		
			BufferedInputStream  bis;
			// Any non-200 status reads the error stream instead, so the server's reply body is
			// returned either way and the status itself is not reported.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				bis  = new BufferedInputStream(urlConn.getInputStream());
			} else {
				bis  = new BufferedInputStream(urlConn.getErrorStream());
			}
		
			//解析返回的内容
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] arr = new byte[1024];
			int len;
		
			while ((len = bis.read(arr))!= -1) {
				bos.write(arr, 0, len);
				bos.flush();
			}
			bos.close();
			bis.close();
		
			// Decodes the bytes with the platform default charset.
			return bos.toString();
		} finally {
			urlConn.disconnect();
		}
	
	}
	
	public String HttpGet(String urls) throws Exception
	{
		
		URL url = new URL(urls);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// The same limits as HttpPost, so a silent server cannot block the call forever.
		urlConn.setConnectTimeout(10*1000);
		urlConn.setReadTimeout(5*1000);
		
		try {
			InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), "UTF-8");  
			BufferedReader buffer = new BufferedReader(in);
			
			String inputLine = null;
			String resultGet = "";
	        // readLine strips line ends, so one \n is added back after each line; the result ends
	        // with a newline, or is "" when the body is empty.
	        while (((inputLine = buffer.readLine()) != null)){ 
	        	resultGet += inputLine + "\n";
	        }
	        in.close();
			return resultGet;
		} finally {
			urlConn.disconnect();
		}
	
	}
	
	public static String HttpBody(LinkedHashMap<String, String> dataBody){
		// A new builder for each call, so bodies built at once on two threads never mix.
		StringBuilder builder = new StringBuilder();
		Set<Map.Entry<String, String>> set = dataBody.entrySet();
		Iterator<Map.Entry<String, String>> iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();//获取key,value，这里都是String类型的
			String value = entry.getValue();
			builder.append(key+"="+value+"&");
			}
		// Drops the trailing &: e.g. {token=abc} gives "token=abc&", then "token=abc". Keys and
		// values are appended as given, with no encoding. An empty map leaves length 0, so
		// substring(0, -1) throws.
		return builder.substring(0,builder.length()-1);
	}
}
