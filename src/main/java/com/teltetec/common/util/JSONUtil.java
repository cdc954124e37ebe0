/*
 * Turns a paged JSON reply into a Pagination: each object in the rows array becomes a flat map
 * through parse, and pageNo, pageSize and total fill the paging fields.
 */
package com.teltetec.common.util;

import com.teltetec.common.vo.Pagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * For {"rows":[{"a":1}],"pageNo":2,"pageSize":10,"total":25}, the result holds one map {a=1},
     * with page 2, size 10 and count 25.
     */
    public static Pagination parsePagin(String jsonStr) {
        Pagination pagin = new Pagination();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            List<Map<String, Object>> objs = new ArrayList<Map<String, Object>>();
            JSONArray rows = jsonObject.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                objs.add(parse(obj));
            }
            pagin.setList(objs);
            pagin.setPageNo(jsonObject.getInt("pageNo"));
            pagin.setPageSize(jsonObject.getInt("pageSize"));
            pagin.setTotalCount(jsonObject.getInt("total"));
            return pagin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Malformed JSON or a missing field gives no pagination.
        return null;
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay in the map as JSONObject or
     * JSONArray values.
     */
    private static Map<String, Object> parse(JSONObject jo) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> joKeys = jo.keys();
        while (joKeys.hasNext()) {
            String key = joKeys.next();
            map.put(key, jo.get(key));
        }
        return map;
    }

}
