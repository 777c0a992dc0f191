// Stand-in for the CMS server (a replacement written for tests, not the real server):
// the paths of SERVER.md §7, 8, 10, 11 — members, favourites, addresses, orders, messages, feedback, reports.
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static cms.Store.num;
import static cms.Store.out;
import static cms.Store.param;
import static cms.Store.str;

final class MemberPaths {
    private final Store s;

    MemberPaths(Store s) {
        this.s = s;
    }

    /** The reply for a path, or null when the path is not one of these. */
    Object reply(String path, Map<String, String> p) {
        long member = param(p, "memberID", 0);
        switch (path) {
            case "/client/member/regist.jsp":
                return register(p);
            case "/client/member/login.jsp": {
                List<JsonObject> l = s.find("members", o -> s.ours(p) && num(o, "enterpriseID") == s.enterpriseID()
                        && str(o, "userName").equals(param(p, "userName")) && str(o, "password").equals(p.get("password")));
                return l.isEmpty() ? "{\"user\":\"none\"}" : user(l.get(0));
            }
            case "/client/member/createCollect.jsp": {
                long item = param(p, "itemID", 0);
                String v;
                if (!s.ours(p) || !isMember(member) || s.one("products", "productID", item) == null) v = "fail";
                else if (!s.find("collections", o -> num(o, "memberID") == member && num(o, "productID") == item).isEmpty()) v = "exist";
                else {
                    JsonObject c = new JsonObject();
                    c.addProperty("ID", s.nextId("collections", "ID"));
                    c.addProperty("memberID", member);
                    c.addProperty("productID", item);
                    s.list("collections").add(c);
                    v = "success";
                }
                return result("createCollect", v);
            }
            case "/client/member/collectList.jsp": {
                JsonArray r = new JsonArray();
                for (JsonObject c : Store.newestFirst(s.find("collections", o -> member > 0 && num(o, "memberID") == member), "ID")) {
                    JsonObject product = s.one("products", "productID", num(c, "productID"));
                    if (product == null) continue;
                    JsonObject row = new JsonObject();
                    row.add("ID", c.get("ID"));
                    row.add("item", Store.copy(product, ContentPaths.PRODUCT_LINKS));
                    r.add(row);
                }
                return r;
            }
            case "/client/member/delCollect.jsp": {
                long id = param(p, "id", 0);
                boolean done = s.remove("collections", o -> num(o, "ID") == id && num(o, "memberID") == member);
                return result("delete", done ? "success" : "fail");
            }
            case "/client/member/memberAddressList.jsp":
                return out(Store.newestFirst(s.find("addresses", o -> member > 0 && num(o, "memberID") == member), "ID"));
            case "/client/member/createAddress.jsp": {
                if (!isMember(member)) return result("create", "fail");
                JsonObject a = new JsonObject();
                a.addProperty("ID", s.nextId("addresses", "ID"));
                a.addProperty("memberID", member);
                a.addProperty("consignee", param(p, "consignee"));
                a.addProperty("tel", param(p, "tel"));
                a.addProperty("address", param(p, "address"));
                s.list("addresses").add(a);
                return result("create", "success");
            }
            case "/client/member/delAddress.jsp": {
                long id = param(p, "ID", 0);
                return result("createCollect", s.remove("addresses", o -> num(o, "ID") == id) ? "success" : "fail");
            }
            case "/client/member/Feedback.jsp": {
                if (!s.ours(p)) return result("create", "fail");
                JsonObject f = new JsonObject();
                f.addProperty("ID", s.nextId("feedback", "ID"));
                for (Map.Entry<String, String> e : p.entrySet()) f.addProperty(e.getKey(), e.getValue());
                f.addProperty("mobiCreateTime", Instant.now().toEpochMilli());
                s.list("feedback").add(f);
                return result("create", "success");
            }
            case "/client/member/getMemberMessages.jsp":
                return out(Store.newestFirst(s.find("messages", o -> member > 0 && num(o, "memberID") == member), "ID"),
                        "memberID", "zone");
            case "/client/member/getMessages.jsp": {
                // pushed messages (no memberID) newer than maxId, for every zone ("" zone) or the caller's, ascending
                long maxId = param(p, "maxId", 0);
                String zone = param(p, "zonename");
                List<JsonObject> l = Store.newestFirst(s.find("messages", o -> s.ours(p) && num(o, "memberID") == 0
                        && num(o, "enterpriseID") == s.enterpriseID() && num(o, "ID") > maxId
                        && (str(o, "zone").isEmpty() || !zone.isEmpty() && str(o, "zone").startsWith(zone))), "ID");
                Collections.reverse(l);
                return out(l, "memberID", "zone");
            }
            case "/client/order/createOrder.jsp":
                return result("createOrder", createOrder(p, member) ? "success" : "fail");
            case "/client/order/orderlist.jsp":
            case "/client/order/myNotPayOrderList.jsp": {
                boolean notPay = path.endsWith("myNotPayOrderList.jsp");
                return out(Store.newestFirst(s.find("orders", o -> member > 0 && num(o, "memberID") == member
                        && (!notPay || num(o, "paymentStatus") == 0)), "ID"));
            }
            case "/client/error/error.jsp":
                return result("result", "success");
            default:
                // analytics uploads (SERVER.md §11): kept by the server's record of what it received
                return path.startsWith("/api/mobilestatistics/") && path.endsWith(".jsp") ? result("result", "success") : null;
        }
    }

    private JsonObject register(Map<String, String> p) {
        String name = param(p, "userName"), email = param(p, "emai"), password = p.getOrDefault("password", "");
        if (!s.ours(p) || name.isEmpty() || password.isEmpty()) return result("message", "fail");
        if (!s.find("members", o -> str(o, "userName").equals(name)).isEmpty()) return result("message", "3");
        if (!email.isEmpty() && !s.find("members", o -> str(o, "email").equalsIgnoreCase(email)).isEmpty()) {
            return result("message", "4");
        }
        JsonObject m = new JsonObject();
        m.addProperty("memberID", s.nextId("members", "memberID"));
        m.addProperty("enterpriseID", s.enterpriseID());
        m.addProperty("userName", name);
        m.addProperty("password", password);
        m.addProperty("email", email);
        s.list("members").add(m);
        return user(m);
    }

    private boolean createOrder(Map<String, String> p, long member) {
        JsonObject product = s.one("products", "productID", param(p, "productID", 0));
        if (!s.ours(p) || !isMember(member) || product == null) return false;
        // Instant, not System.currentTimeMillis(): Robolectric may swap the latter for its paused clock
        long id = s.nextId("orders", "ID"), now = Instant.now().toEpochMilli();
        String orderNum = new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%04d", id);
        long number = param(p, "number", 1);
        double total;
        try {
            total = Double.parseDouble(param(p, "totalPrice"));
        } catch (NumberFormatException x) {
            total = product.get("price").getAsDouble() * number;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("orderNum", orderNum);
        o.addProperty("productID", num(product, "productID"));
        o.addProperty("memberID", member);
        o.addProperty("goodsNumber", number);
        o.addProperty("totalPrice", total);
        o.addProperty("paymentStatus", 0);
        o.addProperty("address", param(p, "address"));
        o.addProperty("linkMan", param(p, "linkman"));
        o.addProperty("mobile", param(p, "mobile"));
        o.addProperty("postcode", param(p, "postcode", 0));
        o.addProperty("mobiCreateTime", now);
        JsonObject b = new JsonObject();
        b.addProperty("productID", num(product, "productID"));
        for (String k : new String[] {"name", "productDesc", "imagePath"}) b.addProperty(k, str(product, k));
        b.add("price", product.get("price"));
        b.addProperty("orderNum", Long.parseLong(orderNum));
        b.addProperty("mobiCreateTime", now);
        b.addProperty("modularID", num(product, "modularID"));
        o.add("baseInfo", b);
        s.list("orders").add(o);
        return true;
    }

    private boolean isMember(long member) {
        return member > 0 && s.one("members", "memberID", member) != null;
    }

    private static JsonObject user(JsonObject m) {
        JsonObject u = new JsonObject();
        u.add("memberID", m.get("memberID"));
        u.add("userName", m.get("userName"));
        u.add("email", m.get("email"));
        return u;
    }

    private static JsonObject result(String key, String value) {
        JsonObject r = new JsonObject();
        r.addProperty(key, value);
        return r;
    }
}
