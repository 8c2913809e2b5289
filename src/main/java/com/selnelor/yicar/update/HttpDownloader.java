/*
 * Fetches a URL's body as text or as a raw stream. download and downloadlog share one pattern and
 * differ in charset and in how a missing resource is reported. Every method stores its URL in the
 * url field, which each call overwrites.
 */
package com.selnelor.yicar.update;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**  
 * HttpDownloader的作用是从网络URL读取内容  
 */  
public class HttpDownloader {   
    private URL url = null;   
       
    /**  
     * 读取URL返回的文本，出错时追加"404"  
     */  
    public String download(String urlStr) {   
           
        HttpURLConnection urlConn=null;
        StringBuffer sb = new StringBuffer();    
        String line = null;   
        BufferedReader buffer = null;   
        try {   
            url = new URL(urlStr);   
            urlConn = (HttpURLConnection) url.openConnection();

            urlConn.setConnectTimeout(3 * 1000);
            urlConn.setReadTimeout(5 * 1000);
            // readLine drops line breaks, so the lines are joined with no separator; if reading
            // fails midway, the text read so far is kept and 404 follows it.
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"UTF-8"));   
            while ((line = buffer.readLine()) != null) {   
                sb.append(line);   
            }   
        } catch (Exception e) {   
            sb.append("404");
        }  finally {

			try {
				// If new URL or openConnection threw, urlConn is still null and this call throws,
				// which the catch prints.
				urlConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        return sb.toString();   
    }
    public String downloadlog(String urlStr) {

        HttpURLConnection urlConn=null;
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(3 * 1000);
            urlConn.setReadTimeout(5 * 1000);
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"GBK"));
            while ((line = buffer.readLine()) != null) {

                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            // 日志文件不存在时返回空内容
        } catch (Exception e) {
            sb.append("404");
        }  finally {

            try {
                urlConn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
    //从网络Url获取输入流  
    public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException,IOException  {  
        // No timeouts are set and the connection is never disconnected; the caller owns the
        // returned stream and must close it.
        url = new URL(urlStr);  
        HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
        InputStream inputStream = urlConn.getInputStream();   
        return inputStream;  
    }   
}
