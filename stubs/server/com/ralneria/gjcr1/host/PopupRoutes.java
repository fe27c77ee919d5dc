package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.host.GameWorld.Item;
import com.ralneria.gjcr1.host.GameWorld.Listing;
import com.ralneria.gjcr1.host.GameWorld.Role;
import com.ralneria.gjcr1.host.OnlineServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the online game's city server behind the game pop-ups (GameTabFragment, handler
 * "99"), on OnlineServer: item detail (H09), equip (H10), unequip (H11), store/take (H12), sell
 * to the system (H14), consign (H15), player and equipment rankings (H23, H24), lock (H37),
 * achievements and their rewards (H38, H39), use (H40), gift codes (H41) and enhancement (H42
 * info, H43 refresh with bound "1" or unbound "2" material, H44 commit). It answers from the
 * GameWorld; what it changes stays so. A gift code is accepted once per role, an achievement
 * claimed once. Enhancement: a refresh uses one material (lx 5001) of the bag, bound or not as
 * asked (a bound one binds the piece) and rolls a bonus; the commit pays its cost and adds it.
 */
public class PopupRoutes {

    /** Gift codes and the 星源石 each gives. */
    public static final Map<String, Integer> GIFT_CODES = new LinkedHashMap<>();
    /** What a ranking stat or achievement goal is (index: goal - 1). */
    static final String[] GOALS = {"等级", "战斗力", "充值", "星源石", "在线时长", "死亡数", "杀怪数"};
    /** Achievement targets of each goal: its unit times 1, 5, 20. */
    static final int[] GOAL_UNITS = {1, 100, 10, 1000, 60, 1, 10};

    static {
        GIFT_CODES.put("GJCR2018", 500);
        GIFT_CODES.put("XINSHOU", 100);
    }

    /** The tokens this server was asked, in order. */
    public final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** role id + "/" + gift code or achievement id already taken. */
    private final Set<String> taken = ConcurrentHashMap.newKeySet();
    /** Rolled enhancement bonus by item id, waiting for H44. */
    private final Map<String, Integer> rolls = new HashMap<>();
    private int refreshes;
    private final GameWorld world;

    public PopupRoutes(GameWorld world) {
        this.world = world;
    }

    private interface Answer {
        Reply answer(Role role, String[] fields) throws Exception;
    }

    /** A route for a request naming its role by id and account; a malformed one answers "-1". */
    private void on(OnlineServer server, String token, Answer a) {
        server.route(token, (req, f) -> {
            asked.add(token);
            Role r = f.length < 3 ? null : world.roleById(f[0]);
            if (r == null || !r.account.equals(f[1])) {
                return new Reply("-99", "");
            }
            try {
                synchronized (world) {
                    return a.answer(r, f);
                }
            } catch (Exception e) {
                return new Reply("-1", "");
            }
        });
    }

    private static Reply ok(String payload) {
        return new Reply("1", payload);
    }

    private static final Reply FAILED = new Reply("-1", "");
    private static final Reply NO_ITEM = new Reply("112", "");

    private static boolean equipment(Item i) {
        return i.lx > 0 && i.lx <= 100;
    }

    private static Item in(List<Item> list, String id) {
        for (Item i : list) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    private Item worn(Role r, String id) {
        return in(new ArrayList<>(r.equipped.values()), id);
    }

    /** The enhancement bonus an item carries: what its power has above the base. */
    private static int bonus(Item i) {
        return i.zdl - i.lv * i.pj * 5;
    }

    private static long value(Role r, String stat) {
        switch (stat) {
            case "等级":
                return r.level;
            case "战斗力":
                return r.combatPower();
            case "星源石":
                return r.gold[0];
            case "暗物质":
                return r.gold[1];
            default:
                return 0;
        }
    }

    /** The item detail the dialog reads: Item.toJson() with type, stars, attributes, notice. */
    private static JSONObject detail(Item i, String type) throws Exception {
        boolean eq = equipment(i);
        int base = i.lv * i.pj * 2;
        String plus = eq && i.qh > 0 ? "强化+" + bonus(i) : "";
        return i.toJson().put("type", type).put("qh", "" + i.qh)
                .put("sxA", eq ? (i.lx == 1 ? "攻击+" : "防御+") + base : "").put("sxA_1", plus)
                .put("sxB", eq ? "生命+" + base * 5 : "").put("sxB_1", "")
                .put("sxC", "").put("sxC_1", "").put("sxD", "").put("sxD_1", "")
                .put("zdl_1", plus.isEmpty() ? "" : "(+" + bonus(i) + ")")
                .put("notice", i.lx == 5001 ? "强化装备的材料" : i.lx > 1000 && i.lx <= 1500 ? "打开可得星源石" : "");
    }

    /** The enhance dialog's fields: stars, rate, cost, current and rolled bonus. */
    private String enhance(Item i) throws Exception {
        Integer roll = rolls.get(i.id);
        return new JSONObject().put("a", i.qh + "星").put("b", "" + Math.max(10, 100 - 10 * i.qh))
                .put("c", cost(i) + GameWorld.CURRENCIES[0]).put("d", "战斗力+" + bonus(i))
                .put("e", roll == null ? "未刷新" : "战斗力+" + (bonus(i) + roll)).toString();
    }

    private static int cost(Item i) {
        return (i.qh + 1) * 100;
    }

    /** An equipment piece of the role, worn or in the bag. */
    private Item piece(Role r, String id) {
        Item i = worn(r, id) != null ? worn(r, id) : in(r.bag, id);
        return i != null && equipment(i) ? i : null;
    }

    public void register(OnlineServer server) {
        on(server, "H09", (r, f) -> {
            Item i = null;
            if (f[3].equals("1")) {
                i = in(r.bag, f[2]);
            } else if (f[3].equals("2")) {
                i = in(r.warehouse, f[2]);
            } else if (f[3].equals("3")) {
                i = worn(r, f[2]);
            } else if (f[3].equals("4")) {
                Listing l = world.findListing(f[2]);
                i = l == null ? null : l.item;
            } else if (f[3].equals("5")) {
                for (Role other : world.roles(r.mode)) {
                    i = i != null ? i : world.findItem(other, f[2]);
                }
            }
            return i == null ? NO_ITEM : ok(detail(i, f[3]).toString());
        });
        on(server, "H10", (r, f) -> {
            Item i = in(r.bag, f[3]);
            if (i == null || i.lx < 1 || i.lx > 10) {
                return NO_ITEM;
            }
            if (r.level < i.lv) {
                return new Reply("111", "");
            }
            int at = r.bag.indexOf(i);
            r.bag.remove(i);
            Item old = r.equipped.put("" + i.lx, i);
            if (old != null) {
                r.bag.add(at, old);
            }
            return ok("");
        });
        on(server, "H11", (r, f) -> {
            Item i = worn(r, f[3]);
            if (i == null) {
                return NO_ITEM;
            }
            if (r.bag.size() >= r.bagSize) {
                return FAILED;
            }
            r.equipped.values().remove(i);
            r.bag.add(i);
            return ok("");
        });
        on(server, "H12", (r, f) -> {
            boolean store = f[3].equals("1");
            List<Item> from = store ? r.bag : r.warehouse, to = store ? r.warehouse : r.bag;
            Item i = in(from, f[2]);
            if (i == null) {
                return NO_ITEM;
            }
            if (to.size() >= (store ? r.warehouseSize : r.bagSize)) {
                return FAILED;
            }
            from.remove(i);
            to.add(i);
            return ok(f[3]);
        });
        on(server, "H37", (r, f) -> {
            Item i = world.findItem(r, f[2]);
            if (i == null) {
                return NO_ITEM;
            }
            i.locked = f[3].equals("1");
            return ok("");
        });
        on(server, "H40", (r, f) -> {
            Item i = in(r.bag, f[3]);
            if (i == null || i.lx <= 1000 || i.lx > 1500) {
                return NO_ITEM;
            }
            int got = 100 * i.lv;
            if (--i.count == 0) {
                r.bag.remove(i);
            }
            r.gold[0] += got;
            return ok("打开" + i.name + ",获得" + got + GameWorld.CURRENCIES[0]);
        });
        on(server, "H14", (r, f) -> {
            Item i = in(r.bag, f[2]);
            if (i == null) {
                return NO_ITEM;
            }
            if (i.locked) {
                return FAILED;
            }
            r.bag.remove(i);
            r.gold[0] += (long) i.price * i.count;
            return ok("");
        });
        on(server, "H15", (r, f) -> {
            Item i = in(r.bag, f[2]);
            long price = Long.parseLong(f[3]);
            if (i == null) {
                return NO_ITEM;
            }
            if (i.bound) {
                return new Reply("113", "");
            }
            if (i.locked) {
                return new Reply("117", "");
            }
            if (!f[4].equals("1") && !f[4].equals("2")) {
                return new Reply("114", "");
            }
            if (price < 100 || price > 100000000) {
                return FAILED;
            }
            r.bag.remove(i);
            world.list(r.name, i, price, f[4]);
            return ok("");
        });
        on(server, "H23", (r, f) -> {
            List<Role> ranked = new ArrayList<>();
            for (Role other : world.roles(r.mode)) {
                if (value(other, f[3]) > 0) {
                    ranked.add(other);
                }
            }
            ranked.sort((a, b) -> Long.compare(value(b, f[3]), value(a, f[3])));
            List<String> rows = new ArrayList<>();
            for (Role o : ranked.subList(0, Math.min(10, ranked.size()))) {
                rows.add(o.mode + "." + o.name + "``" + value(o, f[3]) + "``" + f[3]);
            }
            return ok(String.join("··", rows));
        });
        on(server, "H24", (r, f) -> {
            List<Item> found = new ArrayList<>();
            Map<Item, Role> owners = new HashMap<>();
            for (Role o : world.roles(r.mode)) {
                List<Item> all = new ArrayList<>(o.equipped.values());
                all.addAll(o.bag);
                all.addAll(o.warehouse);
                for (Item i : all) {
                    if (f[3].equals("" + i.lx)) {
                        found.add(i);
                        owners.put(i, o);
                    }
                }
            }
            found.sort((a, b) -> Integer.compare(b.zdl, a.zdl));
            List<String> rows = new ArrayList<>();
            for (Item i : found.subList(0, Math.min(10, found.size()))) {
                rows.add(String.join("``", i.id, i.name, "" + i.lv, "" + i.pj, "" + i.lx, "" + i.zdl,
                        owners.get(i).name, i.icon));
            }
            return ok(String.join("··", rows));
        });
        on(server, "H38", (r, f) -> {
            int goal = Integer.parseInt(f[3]);
            List<String> rows = new ArrayList<>();
            for (int step : new int[]{1, 5, 20}) {
                String id = goal + "-" + step;
                rows.add(String.join("``", id, "" + step * GOAL_UNITS[goal - 1], "" + value(r, GOALS[goal - 1]),
                        "奖励:" + step * 100 + GameWorld.CURRENCIES[0], taken.contains(r.id + "/" + id) ? "1" : "0"));
            }
            return ok(String.join("··", rows));
        });
        on(server, "H39", (r, f) -> {
            String[] id = f[3].split("-");
            int goal = Integer.parseInt(id[0]), step = Integer.parseInt(id[1]);
            if (!Arrays.asList(1, 5, 20).contains(step) || value(r, GOALS[goal - 1]) < step * GOAL_UNITS[goal - 1]
                    || !taken.add(r.id + "/" + f[3])) {
                return FAILED;
            }
            r.gold[0] += step * 100;
            return ok("");
        });
        on(server, "H41", (r, f) -> {
            Integer gift = GIFT_CODES.get(f[3]);
            if (gift == null) {
                return ok("礼包码无效!");
            }
            if (!taken.add(r.id + "/" + f[3])) {
                return ok("礼包码已使用过了!");
            }
            r.gold[0] += gift;
            return ok("兑换成功,获得" + gift + GameWorld.CURRENCIES[0]);
        });
        on(server, "H42", (r, f) -> {
            Item i = piece(r, f[3]);
            return i == null ? NO_ITEM : ok(enhance(i));
        });
        on(server, "H43", (r, f) -> {
            Item i = piece(r, f[3]);
            if (i == null) {
                return NO_ITEM;
            }
            boolean bound = f[4].equals("1");
            Item material = null;
            for (Item m : r.bag) {
                material = material == null && m.lx == 5001 && m.bound == bound ? m : material;
            }
            if (material == null) {
                return FAILED;
            }
            if (--material.count == 0) {
                r.bag.remove(material);
            }
            i.bound |= bound;
            rolls.put(i.id, i.pj * (i.qh + 1) * (1 + refreshes++ % 3));
            return ok(enhance(i));
        });
        on(server, "H44", (r, f) -> {
            Item i = piece(r, f[3]);
            if (i == null || !rolls.containsKey(i.id)) {
                return i == null ? NO_ITEM : FAILED;
            }
            if (r.gold[0] < cost(i)) {
                return new Reply("115", "");
            }
            r.gold[0] -= cost(i);
            i.zdl += rolls.remove(i.id);
            i.qh++;
            return ok(enhance(i));
        });
    }
}
