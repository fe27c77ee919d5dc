package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.host.GameWorld.Item;
import com.ralneria.gjcr1.host.GameWorld.Listing;
import com.ralneria.gjcr1.host.GameWorld.Role;
import com.ralneria.gjcr1.host.OnlineServer.Reply;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the online game's city server behind the game home (tab 2), on OnlineServer: role
 * info (H05), stats (H06), worn items (H07), bag and warehouse pages (H08), level up (H13), market
 * pages (H16) and purchases (H17), one-click sale (H36). It answers from the GameWorld and puts
 * four listings of a trader on the market.
 */
public class HomeRoutes {

    public static final int BAG_PAGE = 12;
    public static final int MARKET_PAGE = 3;
    /** The tokens this server was asked, in order. */
    public final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final GameWorld world;

    public HomeRoutes(GameWorld world) {
        this.world = world;
        world.list("商人", new Item(world.newId("i"), "精钢剑", "zhan", 1, 3, 1), 300, "1");
        world.list("商人", new Item(world.newId("i"), "玄铁甲", "rank1", 30, 5, 2), 90, "2");
        world.list("商人", new Item(world.newId("i"), "金项链", "rank2", 1, 4, 4), 5000, "1");
        world.list("商人", new Item(world.newId("i"), "红宝石", "rank0", 1, 2, 10), 100, "3");
    }

    /** The role a request names by its id (the client's avatar) and account (its nickname). */
    private Role role(String[] f) {
        Role r = f.length < 2 ? null : world.roleById(f[0]);
        return r != null && r.account.equals(f[1]) ? r : null;
    }

    private static Reply ok(String payload) {
        return new Reply("1", payload);
    }

    private static final Reply NO_SESSION = new Reply("-99", "");

    private interface Answer {
        Reply answer(String[] fields) throws Exception;
    }

    /** A route whose failure (a malformed request) answers "-1". */
    private void on(OnlineServer server, String token, Answer a) {
        server.route(token, (req, f) -> {
            asked.add(token);
            try {
                return a.answer(f);
            } catch (Exception e) {
                return new Reply("-1", "");
            }
        });
    }

    public void register(OnlineServer server) {
        on(server, "H05", f -> {
            Role r = f.length < 3 ? null : world.findRole(f[1], f[2]);
            if (r == null) {
                return NO_SESSION;
            }
            synchronized (world) {
                int percent = Math.min(100, r.exp * 100 / r.expNeeded());
                return ok(String.join("``", r.mode, r.name, "" + r.level, "" + r.gold[0], "" + r.zs, "" + percent,
                        r.id, "" + r.gold[1], "" + r.gold[2], "1", "1", "" + r.combatPower(), "15"));
            }
        });
        on(server, "H06", f -> {
            Role r = f.length < 3 ? null : world.findRole(f[1], f[2]);
            if (r == null) {
                return NO_SESSION;
            }
            synchronized (world) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Integer> e : r.stats().entrySet()) {
                    json.put(e.getKey(), "" + e.getValue());
                }
                return ok(json.put("lv", "" + r.level).put("exp1", "" + r.exp).put("exp2", "" + r.expNeeded())
                        .toString());
            }
        });
        on(server, "H07", f -> {
            Role r = role(f);
            if (r == null) {
                return NO_SESSION;
            }
            synchronized (world) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Item> e : r.equipped.entrySet()) {
                    json.put(e.getKey(), e.getValue().toJson());
                }
                return ok(json.toString());
            }
        });
        on(server, "H08", f -> {
            Role r = role(f);
            if (r == null || f.length < 4) {
                return NO_SESSION;
            }
            synchronized (world) {
                boolean bag = f[3].equals("1");
                List<Item> items = bag ? r.bag : r.warehouse;
                int size = bag ? r.bagSize : r.warehouseSize;
                int pages = size / BAG_PAGE;
                int page = Integer.parseInt(f[2]);
                if (page > pages) {
                    return new Reply("101", "");
                }
                List<String> slots = new ArrayList<>();
                for (int i = (page - 1) * BAG_PAGE; i < Math.min(items.size(), page * BAG_PAGE); i++) {
                    slots.add(items.get(i).toSlot());
                }
                return ok(new JSONObject().put("s", BAG_PAGE).put("p", "" + page).put("ps", "" + pages)
                        .put("t", items.size() + "/" + size).put("d", String.join("··", slots)).toString());
            }
        });
        on(server, "H13", f -> {
            Role r = role(f);
            if (r == null) {
                return NO_SESSION;
            }
            synchronized (world) {
                if (r.exp < r.expNeeded()) {
                    return new Reply("-1", "");
                }
                r.exp -= r.expNeeded();
                r.level++;
                return ok("");
            }
        });
        on(server, "H16", f -> {
            if (role(f) == null || f.length < 7) {
                return NO_SESSION;
            }
            synchronized (world) {
                List<Listing> found = new ArrayList<>();
                for (Listing l : world.market) {
                    Item i = l.item;
                    boolean type = f[5].equals("null") || (f[5].equals("0") ? i.lx < 1 || i.lx > 10
                            : f[5].equals("" + i.lx));
                    if (type && (f[2].equals("null") || f[2].equals("" + i.pj))
                            && (f[3].equals("null") || i.lv >= Integer.parseInt(f[3]))
                            && (f[4].equals("null") || i.lv <= Integer.parseInt(f[4]))) {
                        found.add(l);
                    }
                }
                int pages = (found.size() + MARKET_PAGE - 1) / MARKET_PAGE;
                int page = Integer.parseInt(f[6]);
                if (found.isEmpty()) {
                    return ok("");
                }
                if (page > pages) {
                    return new Reply("101", "");
                }
                List<String> rows = new ArrayList<>();
                for (int i = (page - 1) * MARKET_PAGE; i < Math.min(found.size(), page * MARKET_PAGE); i++) {
                    rows.add(found.get(i).toRow());
                }
                Reply reply = ok(String.join("··", rows));
                reply.extra.put("s", "" + page);
                reply.extra.put("p", "" + pages);
                return reply;
            }
        });
        on(server, "H17", f -> {
            Role r = role(f);
            if (r == null || f.length < 3) {
                return NO_SESSION;
            }
            synchronized (world) {
                Listing l = world.findListing(f[2]);
                if (l == null) {
                    return new Reply("112", "");
                }
                int currency = Integer.parseInt(l.currency) - 1;
                if (l.seller.equals(r.name)) {
                    return new Reply("116", "");
                }
                if (r.level < l.item.lv) {
                    return new Reply("111", "");
                }
                if (r.gold[currency] < l.price) {
                    return new Reply("115", "");
                }
                if (r.bag.size() >= r.bagSize) {
                    return new Reply("-1", "");
                }
                r.gold[currency] -= l.price;
                world.market.remove(l);
                r.bag.add(l.item);
                return ok("");
            }
        });
        on(server, "H36", f -> {
            Role r = role(f);
            if (r == null || f.length < 5) {
                return NO_SESSION;
            }
            synchronized (world) {
                int count = 0;
                long got = 0;
                for (Iterator<Item> it = r.bag.iterator(); it.hasNext(); ) {
                    Item i = it.next();
                    if (!i.locked && (f[2].equals("-1") || f[2].equals("" + i.lx))
                            && (f[3].equals("-1") || i.pj <= Integer.parseInt(f[3]))
                            && (f[4].equals("-1") || i.lv <= Integer.parseInt(f[4]))) {
                        it.remove();
                        count++;
                        got += (long) i.price * i.count;
                    }
                }
                r.gold[0] += got;
                return ok("出售了" + count + "件物品,获得" + got + GameWorld.CURRENCIES[0]);
            }
        });
    }
}
