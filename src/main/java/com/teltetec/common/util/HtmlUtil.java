/*
 * Pulls elements out of HTML with jsoup and turns each one into a SyElement, either from a fetched
 * page or from a string. packTagByUrl fetches the page, logs it and hands its HTML to packTag.
 * removeTag instead strips matching elements and returns what is left.
 */
package com.teltetec.common.util;

import android.util.Log;

import com.teltetec.common.vo.SyElement;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtil {
    public static final String TAG_A = "a";
    public static final String TAG_IMG = "img";

    public List<SyElement> packTagByUrl(String url, String tag) {
        List<SyElement> tags = null;
        try {
            // Fetches and parses the page with a 100000 ms timeout; a bad URL or an I/O failure
            // skips the rest and leaves tags null.
            Document d = Jsoup.parse(new URL(url), 100000);
            Log.e("html", d.html());
            tags = packTag(d.html(), tag);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tags;
    }

    public List<SyElement> packTag(String str, String tag) {
        List<SyElement> tags = new ArrayList<SyElement>();
        Document d = Jsoup.parse(str);
        Elements es = d.select(tag);
        for (Element e : es) {
            SyElement t = new SyElement();
            // jsoup returns an empty string for a missing attribute, so every field gets a value;
            // for example, an img element gets an empty href.
            t.setHref(e.attr("href"));
            t.setId(e.attr("id"));
            t.setName(e.attr("name"));
            // Stores the selector that was passed in, not the element's own tag name.
            t.setTagName(tag);
            t.setText(e.text());
            t.setValue(e.attr("value"));
            t.setSrc(e.attr("src"));
            tags.add(t);
        }
        return tags;
    }

    public String removeTag(String str, String tag) {
        Document d = Jsoup.parse(str);
        // Removes every match; the returned HTML is the whole parsed document, including the html
        // and body wrapper that jsoup adds.
        d.select(tag).remove();
        return d.html();
    }
}
