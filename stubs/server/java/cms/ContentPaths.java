// Stand-in for the CMS server (a replacement written for tests, not the real server):
// the read-only paths of SERVER.md §3-6, 9, 13, 14 — site, news, jobs, honours, products, articles, photos, update.
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static cms.Store.num;
import static cms.Store.out;
import static cms.Store.page;
import static cms.Store.param;
import static cms.Store.str;

final class ContentPaths {
    static final int PAGE = 20;
    /** Keys the content file keeps to link records; replies leave them out. */
    static final String[] PRODUCT_LINKS = {"modularID", "groupID", "cataCode"};

    private final Store s;

    ContentPaths(Store s) {
        this.s = s;
    }

    /** The reply for a path, or null when the path is not one of these. */
    Object reply(String path, Map<String, String> p) {
        switch (path) {
            case "/client/modular/enterpriseInfo.jsp":
                return s.ours(p) ? s.enterprise() : "{\"enterprise\":\"none\"}";
            case "/client/modular/loading.jsp":
                return s.ours(p) ? s.root.getAsJsonObject("loading") : new JsonObject();
            case "/client/update/version.jsp":
                return s.root.getAsJsonObject("update");
            case "/client/enterManage/enterNews.jsp":
                return modulePage("news", p);
            case "/client/enterManage/recruitments.jsp":
                return modulePage("jobs", p);
            case "/client/enterManage/enterHonours.jsp":
                return out(s.find("honours", o -> num(o, "modularID") == param(p, "modularID", 0)), "modularID");
            case "/client/enterManage/newsDetail.jsp":
                return detail("news", "ID", param(p, "newsID", 0), "{\"news\":\"none\"}", "modularID");
            case "/client/enterManage/recruitmentsDetail.jsp":
                return detail("jobs", "ID", param(p, "jobsID", 0), "{\"Recruitment\":\"none\"}", "modularID");

            case "/client/product/productList.jsp":
                return productList(p);
            case "/client/product/productDetail.jsp":
                return detail("products", "productID", param(p, "productID", 0),
                        "{\"product\":\"none\",\"article\":\"none\"}", PRODUCT_LINKS);
            case "/client/product/RandomProductList.jsp": {
                List<JsonObject> l = s.ours(p) ? s.find("products", o -> true) : new ArrayList<>();
                Collections.shuffle(l);
                return out(l.subList(0, Math.min(5, l.size())), PRODUCT_LINKS);
            }
            case "/client/product/searchProduct.jsp": {
                String k = param(p, "message");
                return out(Store.newestFirst(s.find("products", o -> s.ours(p) && !k.isEmpty()
                        && (str(o, "name").contains(k) || str(o, "productDesc").contains(k))), "productID"), PRODUCT_LINKS);
            }
            case "/client/product/groupList.jsp":
                // newest first; GoodsGroupActivity's "more" sends direct=1 and the oldest group shown
                return out(pagedIfAsked(s.find("productGroups", o -> num(o, "modularID") == param(p, "modularID", 0)), "ID", p),
                        "modularID");
            case "/client/product/cataList.jsp":
                return out(paged(s.find("categories", o -> num(o, "modularID") == param(p, "modularID", 0)
                        && str(o, "parent").isEmpty()), "ID", p, PAGE), "parent");
            case "/client/product/getChildcata.jsp": {
                String code = param(p, "cataCode");
                JsonObject r = new JsonObject();
                r.add("cataList", out(s.find("categories", o -> !code.isEmpty() && str(o, "parent").equals(code)), "parent"));
                return r;
            }
            case "/client/product/cataProduct.jsp": {
                // a category holds its own products and those of its sub-categories (codes extend the parent's)
                String code = param(p, "catacode");
                return out(Store.newestFirst(s.find("products", o -> !code.isEmpty() && str(o, "cataCode").startsWith(code)),
                        "productID"), PRODUCT_LINKS);
            }

            case "/client/article/articleList.jsp":
                return articleList(p);
            case "/client/article/articleDetail.jsp":
                return detail("articles", "ID", param(p, "articleID", 0), "{\"article\":\"none\"}", "modularID");
            case "/client/article/articleTypes.jsp":
                return out(s.find("articleGroups", o -> num(o, "modularID") == param(p, "modularID", 0)), "modularID");
            case "/client/article/typeArticle.jsp": {
                long type = param(p, "typeID", 0);
                return out(page(s.find("articles", o -> type > 0 && num(o, "typeID") == type), "ID",
                        param(p, "type", -1), param(p, "lastID", 0), param(p, "number", PAGE)), "modularID");
            }
            case "/client/article/groupList.jsp": {
                JsonArray r = out(s.find("articleGroups", o -> num(o, "modularID") == param(p, "modularID", 0)), "modularID");
                for (JsonElement g : r) {
                    long id = num(g.getAsJsonObject(), "ID");
                    g.getAsJsonObject().add("articleList",
                            out(Store.newestFirst(s.find("articles", o -> num(o, "typeID") == id), "ID"), "modularID"));
                }
                return r;
            }
            case "/client/article/searchArticle.jsp": {
                String k = param(p, "keywords");
                return out(Store.newestFirst(s.find("articles", o -> s.ours(p) && !k.isEmpty() && (str(o, "title").contains(k)
                        || str(o, "digest").contains(k) || str(o, "content").contains(k))), "ID"), "modularID");
            }

            case "/client/photo/albumList.jsp":
                return out(Store.newestFirst(s.find("photos", o -> num(o, "modularID") == param(p, "modularID", 0)
                        && "1".equals(str(o, "status"))), "ID"), "modularID");
            case "/client/photo/photoDetail.jsp": {
                JsonObject o = s.one("photos", "ID", param(p, "photoID", 0)), r = new JsonObject();
                if (o != null) {
                    for (String k : new String[] {"photoName", "photoDesc", "photoUrl"}) r.add(k, o.get(k));
                }
                return r;
            }
            default:
                return null;
        }
    }

    /** News and jobs: one module's items, paged (SERVER.md §1). */
    private JsonArray modulePage(String list, Map<String, String> p) {
        return out(paged(s.find(list, o -> num(o, "modularID") == param(p, "modularID", 0)), "ID", p, PAGE), "modularID");
    }

    /** SERVER.md §1 paging by the request's direct and lastID. */
    private static List<JsonObject> paged(List<JsonObject> l, String idKey, Map<String, String> p, long size) {
        return page(l, idKey, param(p, "direct", -1), param(p, "lastID", 0), size);
    }

    /** Paged only when the request sends direct; else the whole list, newest first. */
    private static List<JsonObject> pagedIfAsked(List<JsonObject> l, String idKey, Map<String, String> p) {
        return p.containsKey("direct") ? paged(l, idKey, p, PAGE) : Store.newestFirst(l, idKey);
    }

    private Object detail(String list, String idKey, long id, String none, String... drop) {
        JsonObject o = s.one(list, idKey, id);
        return o == null ? none : Store.copy(o, drop);
    }

    /** SERVER.md §4 productList.jsp: by module or by product group; paged only when direct is sent. */
    private JsonArray productList(Map<String, String> p) {
        List<JsonObject> l;
        if (p.containsKey("modularID")) {
            long m = param(p, "modularID", 0);
            l = s.find("products", o -> num(o, "modularID") == m);
        } else {
            long g = param(p, p.containsKey("id") ? "id" : "type", 0);
            l = s.find("products", o -> s.ours(p) && g > 0 && num(o, "groupID") == g);
        }
        return out(pagedIfAsked(l, "productID", p), PRODUCT_LINKS);
    }

    /** SERVER.md §5 articleList.jsp: by module (paged; 70 a page for showType 3, 40 for showType 6) or by enterprise and typeID. */
    private JsonArray articleList(Map<String, String> p) {
        if (p.containsKey("modularID")) {
            long m = param(p, "modularID", 0);
            JsonObject mod = s.module(m);
            long show = mod != null && num(mod, "type") == 7 ? num(mod, "showType") : 0;
            int size = show == 3 ? 70 : show == 6 ? 40 : PAGE;
            return out(paged(s.find("articles", o -> num(o, "modularID") == m), "ID", p, size), "modularID");
        }
        long type = param(p, "type", 0);
        return out(Store.newestFirst(s.find("articles", o -> s.ours(p) && type > 0 && num(o, "typeID") == type), "ID"),
                "modularID");
    }
}
