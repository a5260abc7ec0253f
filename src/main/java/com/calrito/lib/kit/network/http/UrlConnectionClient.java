/*
 * Turns a ParamRequest into an HTTP GET or POST over HttpURLConnection and returns the body as a
 * string, or null when no usable status comes back. execute drives every call: it appends GET
 * parameters to the query string, adds the request's own headers and then fixed ones, hands POST
 * requests to the private post overload to write a url-encoded or multipart body, and only then
 * connects and reads the status. getInputStream picks a gzip or raw-deflate decoder from
 * Content-Encoding before the body is read as UTF-8. No state is shared between calls.
 */
package com.calrito.lib.kit.network.http;

import android.content.Context;
import android.util.Log;

import com.calrito.lib.kit.application.PuzzApplication;
import com.calrito.lib.kit.network.request.ParamRequest;
import com.calrito.lib.kit.network.request.RequestData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 发送请求至服务器，配置连接的超时时间及请求头，
 * 返回服务器响应的文本内容
 */
public class UrlConnectionClient {

	/**
	 * Charset for URL-encoding parameters, encoding form and multipart text, and decoding the
	 * response body.
	 */
	private static final String CONTENT_CHARSET = "UTF-8";

	/**
	 * The context argument is ignored; the client keeps no instance state.
	 */
	public UrlConnectionClient(Context packageContext) {

	}

	/**
	 * Both entry points only choose the method name; execute decides from data.isPost(), not from
	 * this name, whether a body is written or parameters go into the query.
	 */
	public String get(RequestData data) throws IOException {
		return execute(data, "GET");
	}

    public String post(RequestData data)throws IOException {
        return execute(data, "POST");
    }

    /**
     * Writes the POST body and sets its Content-Type; it opens the output stream, so it has to run
     * before the response is read. A null files map sends the parameters url-encoded, otherwise
     * the request goes as multipart/form-data with each file streamed from disk.
     */
    private void post(RequestData data, final HttpURLConnection connection)
            throws IOException {
        Map<String, String> parameters = ((ParamRequest) data).getParameters();
        Map<String, String> files = ((ParamRequest) data).getFiles();

        // Each part opens with MP_BOUNDARY and the body ends with END_BOUNDARY, so this text must
        // not occur inside any value or file.
        final String BOUNDARY = "----AaJHHGFkdfsgjdfgb03x";
        final String MP_BOUNDARY = "--" + BOUNDARY;
        final String END_BOUNDARY = MP_BOUNDARY + "--";
        final String CRLF = "\r\n";

        // Two bytes, counted once per file for the CRLF written after its contents.
        int CRLF_LENGTH = CRLF.getBytes().length;

        // 30 bytes: the 24-character boundary, two dashes before and two after, then CRLF; it is
        // counted into the length and written last.
        byte[] endBoundaryBytes = (END_BOUNDARY + CRLF).getBytes(CONTENT_CHARSET);
        boolean onlyParam = false;
        // HttpURLConnection only allows getOutputStream once output is enabled.
        connection.setDoOutput(true);


        // Only a null files map selects url-encoded form; an empty but non-null map still selects
        // multipart.
        if (files != null) {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + BOUNDARY);
        } else {
            onlyParam = true;
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
                    + CONTENT_CHARSET);
        }

        if (onlyParam) {
            StringBuilder buf = new StringBuilder(256);
            int paramIdx = 0;
            // Pairs are URL-encoded and joined by '&' in the map's iteration order; for example
            // a=1 and b="x y" give a=1&b=x+y.
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (paramIdx != 0) {
                    buf.append("&");
                }
                String name = e.getKey();
                String value = e.getValue();
                buf.append(URLEncoder.encode(name, CONTENT_CHARSET))
                        .append("=")
                        .append(URLEncoder.encode(value, CONTENT_CHARSET));
                paramIdx++;
            }
            byte[] content = buf.toString().getBytes(CONTENT_CHARSET);
            // Fixed-length streaming sends the exact byte count as Content-Length and streams the
            // body without buffering it.
            connection.setFixedLengthStreamingMode(content.length);
            OutputStream out = connection.getOutputStream();
            out.write(content);
            out.flush();
            out.close();
        } else {
            // Multipart is sized in a first pass and written in a second, because fixed-length
            // streaming needs the total before any byte is sent; both passes must build identical
            // part headers.
            long length = 0;
            byte[] contentbytes = null;
            // Only UnsupportedEncodingException is caught, which UTF-8 never raises; I/O errors
            // from files or the connection propagate to the caller.
            try {
                // All text fields go into one byte array, each as boundary line,
                // Content-Disposition line, blank line, value and CRLF.
                if (parameters != null && !parameters.isEmpty()) {
                    StringBuilder formbuf = new StringBuilder();
                    for (Map.Entry<String, String> e : parameters.entrySet()) {
                        String name = e.getKey();
                        String value = e.getValue();

                        formbuf.append(MP_BOUNDARY + CRLF);
                        formbuf.append("Content-Disposition: form-data; name=\""
                                + name + "\"" + CRLF + CRLF);
                        formbuf.append(value + CRLF);
                    }
                    contentbytes = formbuf.toString().getBytes(CONTENT_CHARSET);
                    length += contentbytes.length;
                }
                // An empty files map adds no file parts, leaving only the text parts and the
                // closing boundary.
                if (files != null && !files.isEmpty()) {

                    for (Map.Entry<String, String> e : files.entrySet()) {
                        String name = e.getKey();
                        String value = e.getValue();
                        File file = new File(value);
                        StringBuilder filebuff = new StringBuilder();
                        filebuff.append(MP_BOUNDARY + CRLF);
                        filebuff.append("Content-Disposition: form-data; name=\""
                                + name
                                + "\"; filename="
                                + URLEncoder.encode(file.getName(),
                                CONTENT_CHARSET) + CRLF);
                        filebuff.append("Content-Type: "
                                + "application/octet-stream" + CRLF + CRLF);

                        // Per file: its header bytes, its size on disk from File.length(), and the
                        // CRLF that follows the data.
                        length += filebuff.toString().getBytes(CONTENT_CHARSET).length
                                + file.length();
                        length += CRLF_LENGTH;
                    }
                }
                // Example with no parameters and one 1000-byte file whose header is 120 bytes: 120
                // + 1000 + 2 + 30 = 1152.
                length += endBoundaryBytes.length;

                connection.setRequestProperty("Content-Length", length + "");
                // Any difference between this count and the bytes written below makes the
                // fixed-length stream throw an IOException.
                connection.setFixedLengthStreamingMode((int) length);

                OutputStream out = connection.getOutputStream();

                if (contentbytes != null) {
                    out.write(contentbytes);
                }

                // Second pass over the same map, rebuilding the same header for each file before
                // copying its contents in 1 KB chunks.
                if (files != null && !files.isEmpty()) {
                    for (Map.Entry<String, String> e : files.entrySet()) {
                        String name = e.getKey();
                        String value = e.getValue();
                        File file = new File(value);

                        StringBuilder filebuff = new StringBuilder();
                        filebuff.append(MP_BOUNDARY + CRLF);
                        filebuff.append("Content-Disposition: form-data; name=\""
                                + name
                                + "\"; filename="
                                + URLEncoder.encode(file.getName(),
                                CONTENT_CHARSET) + CRLF);
                        filebuff.append("Content-Type: "
                                + "application/octet-stream" + CRLF + CRLF);

                        out.write(filebuff.toString().getBytes(CONTENT_CHARSET));

                        // The file is opened again here, so it must still exist and have the size
                        // measured in the first pass.
                        DataInputStream in = new DataInputStream(
                                new FileInputStream(file));
                        int bytes = 0;
                        byte[] bufferOut = new byte[1024];
                        while ((bytes = in.read(bufferOut)) != -1) {
                            out.write(bufferOut, 0, bytes);
                        }
                        in.close();
                        // Closes the file part; this is the CRLF_LENGTH counted for each file.
                        out.write(CRLF.getBytes());
                    }
                }
                out.write(endBoundaryBytes);
                out.flush();
                out.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Returns null when the status is 300 or above or could not be read at all; IOExceptions from
	 * opening the connection, writing the body or reading the response propagate.
	 */
	public String execute(RequestData data, String method) throws IOException {
		// Both casts require data to be a ParamRequest; any other RequestData fails here with
		// ClassCastException.
		Map<String, String> parameters = ((ParamRequest) data).getParameters();

		Map<String, List<String>> headers = ((ParamRequest) data).getHeaders();

		String uri = data.uri.toString();
		// Only non-POST requests put parameters in the query; for POST they go into the body
		// written by post.
		if (!data.isPost() && parameters != null && !parameters.isEmpty()) {
			StringBuilder buf = new StringBuilder(256);

			if (!uri.contains("?")) {
				buf.append('?');
			} else {
				buf.append('&');
			}
			int paramIdx = 0;
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				if (paramIdx != 0) {
					buf.append("&");
				}
				String name = e.getKey();
				String value = e.getValue();
				buf.append(URLEncoder.encode(name, CONTENT_CHARSET)).append("=")
						.append(URLEncoder.encode(value, CONTENT_CHARSET));
				paramIdx++;
			}
			uri += buf;
		}
		Log.d("UrlConnectionClient", "Request URL:" + uri);
		// The cast assumes an http or https URL; other schemes fail with ClassCastException.
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();

		// Timeouts are in milliseconds: 15 s to connect and 20 s for each read.
		connection.setConnectTimeout(15 * 1000);
		connection.setReadTimeout(20 * 1000);
		connection.setAllowUserInteraction(false);
		// Redirects are not followed, so a 3xx answer reaches the status check below and yields
		// null.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		connection.setDoInput(true);


		// The request's own headers are added first with addRequestProperty, so every value for
		// one name is sent; later setRequestProperty calls for the same name replace them.
		if (headers != null && !headers.isEmpty())
		{
			for(Map.Entry<String, List<String>> e: headers.entrySet())
			{
				List<String> values = e.getValue();
				if(values != null)
				{
					String name = e.getKey();
					for(String value: values)
					{
						connection.addRequestProperty(name, value);
					}
				}
			}
		}


		connection.addRequestProperty("Accept-Language", Locale.getDefault()
				.toString());

			connection.addRequestProperty("X-InstallId", PuzzApplication.getInstallId());

		String userAgent = PuzzApplication.getDefaultUserAgent();
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
			connection.addRequestProperty("PZMOBILE", userAgent);
		}

		connection.setRequestProperty("Connection", "close");
		// Both carry the final URL, including any appended query.
		connection.setRequestProperty("Location", uri);
		connection.setRequestProperty("Referrer", uri);

		// Advertising gzip and deflate is why getInputStream must wrap the stream in a matching
		// decoder.
		connection.setRequestProperty("Accept-Encoding", "gzip,deflate");

		connection.setRequestProperty("Accept-Charset", CONTENT_CHARSET);

		// The body is written after every header is set and before the status is read, since
		// request properties cannot change once the connection is established.
		if(data.isPost())
		{
			this.post(data, connection);
		}

		// For POST the output stream has already connected, and a second connect call has no
		// effect.
		connection.connect();
		// -1 marks an unread status; it survives only if both attempts fail, and then the method
		// returns null.
		int responseCode = -1;
		try {
			responseCode = connection.getResponseCode();

		} catch (IOException e) {
			// retry reading the response code once
			try {
				responseCode = connection.getResponseCode();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

		// Any code below 300 other than -1, such as 200 or 204, reads the body; 304, 404 or 500
		// return null without reading the error stream.
		if (responseCode < 300 && responseCode != -1) {
			InputStream inputStream = getInputStream(connection);
			StringBuffer sbuffer = new StringBuffer();

			// The body is decoded as UTF-8 whatever charset the response declares, and read in
			// 64-char chunks.
			InputStreamReader reader = new InputStreamReader(inputStream,
					CONTENT_CHARSET);
			char inBuf[] = new char[64];
			int charsRead;
			while ((charsRead = reader.read(inBuf)) != -1) {
				sbuffer.append(inBuf, 0, charsRead);
			}
			reader.close();
			inputStream.close();
			connection.disconnect();

			Log.i("UrlConnectionClient", sbuffer.toString());
			return sbuffer.toString();

		}

		return null;

	}

	/**
	 * Without a Content-Encoding header, or when no value names gzip or deflate, the raw stream is
	 * returned.
	 */
	private static InputStream getInputStream(HttpURLConnection conn)
			throws IOException {

		List<String> contentEncodingValues = conn.getHeaderFields().get(
				"Content-Encoding");

		if (contentEncodingValues == null) {
			return conn.getInputStream();
		}

		// The first value containing gzip or deflate decides the decoder; later values are not
		// looked at.
		for (String contentEncoding : contentEncodingValues) {
			if (contentEncoding == null) {
				continue;
			}

			if (contentEncoding.contains("gzip")) {
				return new GZIPInputStream(conn.getInputStream());
			}
			// Inflater(true) reads raw deflate data without the zlib header and checksum.
			if (contentEncoding.contains("deflate")) {
				return new InflaterInputStream(conn.getInputStream(),
						new Inflater(true));
			}
		}

		return conn.getInputStream();
	}

}
