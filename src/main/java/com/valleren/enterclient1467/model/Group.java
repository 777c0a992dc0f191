/*
 * Builds an article group from JSON, copying id, name and url and turning each object in the
 * articleList array into an Article.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章分类/分组
 */
public class Group implements Serializable {
	private static final long serialVersionUID = -4187232952617810746L;

	private long ID;
	private String name;
	private String url;
	// 分组下的文章, 不为null
	private List<Article> articleList = new ArrayList<Article>();

	public Group(JSONObject obj) {
		ID = obj.optLong("ID");
		name = obj.optString("name");
		url = obj.optString("url");
		// A missing or non-array articleList leaves the list empty. Entries that are not objects
		// are skipped, so the list never holds null.
		JSONArray array = obj.optJSONArray("articleList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.optJSONObject(i);
				if (jobj != null)
					articleList.add(new Article(jobj));
			}
		}
	}

	public long getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public List<Article> getArticleList() {
		return articleList;
	}

}
