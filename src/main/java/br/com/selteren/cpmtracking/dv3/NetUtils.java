package br.com.selteren.cpmtracking.dv3;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the back end. A failed request gives "", which the callers treat as an error when
 * they parse it.
 */
public class NetUtils {

	private NetUtils() {
	}

	/**
	 * POSTs params form-encoded in UTF-8 to requestURL (http or https) and returns the response
	 * body, or "" on any failure or a status other than 200.
	 */
	public static String performPostCall(String requestURL, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder corpo = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (corpo.length() > 0) {
					corpo.append('&');
				}
				corpo.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			byte[] dados = corpo.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(dados.length);

			OutputStream os = conn.getOutputStream();
			os.write(dados);
			os.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream resposta = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = is.read(buffer)) != -1) {
				resposta.write(buffer, 0, lidos);
			}
			is.close();
			return resposta.toString("UTF-8");
		} catch (Exception e) {
			Log.d("NetUtils", "falha em " + requestURL + ": " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
