package com.ralneria.gjcr1.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the online game's city server data: the roles of each account on each server, the
 * items they wear and keep in bag and warehouse, and the market listings. AccountRoutes creates
 * roles here, HomeRoutes answers from it; other routes (item pop-ups, fights) reuse it through
 * the public accessors. All access is synchronized on the world.
 */
public class GameWorld {

    /** Currency names by code ("1".."3"), as the role info shows them in tv_yj_gold1..3. */
    public static final String[] CURRENCIES = {"星源石", "暗物质", "金币"};

    /** One item: an equipment piece or a stack. Keys of toJson() are those the client reads. */
    public static class Item {
        public final String id;
        public String name, icon;
        /** Level, quality (1-8, ItemLabels colours), type (1-10 equipment, 1001, 5001). */
        public int lv, pj, lx;
        public int count = 1, price, zdl;
        /** Bound / locked. */
        public boolean bound, locked;
        /** Enhancement level (the detail's stars); each one added its bonus to zdl. */
        public int qh;

        public Item(String id, String name, String icon, int lv, int pj, int lx) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.lv = lv;
            this.pj = pj;
            this.lx = lx;
            this.price = lv * pj * 10;
            this.zdl = lv * pj * 5;
        }

        public JSONObject toJson() throws Exception {
            return new JSONObject().put("id", id).put("icon", icon).put("iname", name).put("lv", "" + lv)
                    .put("pj", "" + pj).put("lx", "" + lx).put("sl", "" + count).put("bd", bound ? "1" : "0")
                    .put("sd", locked ? "1" : "0").put("price", "" + price).put("zdl", "" + zdl);
        }

        /** A bag slot as BagFragment.fillSlots reads it. */
        public String toSlot() {
            return name + "``" + icon + "``" + id + "``" + pj + "``" + lv + "``" + count + "``"
                    + (bound ? "1" : "0") + "``" + (locked ? "1" : "0");
        }
    }

    /** A role of an account on one server (mode). */
    public static class Role {
        public final String id, account, mode;
        public String name, sex;
        public int level = 1, exp, zs;
        /** Currencies by code "1".."3". */
        public final long[] gold = {1000, 50, 200};
        /** Equipped items by slot "1".."10" (the item's type). */
        public final Map<String, Item> equipped = new LinkedHashMap<>();
        public final List<Item> bag = new ArrayList<>();
        public final List<Item> warehouse = new ArrayList<>();
        public int bagSize = 36, warehouseSize = 24;

        Role(String id, String account, String mode, String name, String sex) {
            this.id = id;
            this.account = account;
            this.mode = mode;
            this.name = name;
            this.sex = sex;
        }

        /** Experience needed for the next level. */
        public int expNeeded() {
            return level * 100;
        }

        /** The stats the character page shows, from the level and what is worn. */
        public Map<String, Integer> stats() {
            Map<String, Integer> s = new LinkedHashMap<>();
            int worn = 0;
            for (Item item : equipped.values()) {
                worn += item.zdl;
            }
            s.put("gj", 10 + level * 5 + worn / 5);
            s.put("fy", 5 + level * 3);
            s.put("gs", 100 + level);
            s.put("hp", 100 + level * 20);
            s.put("mp", 50 + level * 10);
            String[] rates = {"sb", "xy", "bj", "bs", "zx", "zl", "mz", "jy", "sz", "sj", "js", "sw", "jj"};
            for (int i = 0; i < rates.length; i++) {
                s.put(rates[i], level + i);
            }
            s.put("zdl", level * 50 + worn);
            return s;
        }

        public int combatPower() {
            return stats().get("zdl");
        }
    }

    /** A market listing: an item some seller offers for a price in one currency. */
    public static class Listing {
        public final String id, seller, currency;
        public final Item item;
        public final long price;

        public Listing(String id, String seller, Item item, long price, String currency) {
            this.id = id;
            this.seller = seller;
            this.item = item;
            this.price = price;
            this.currency = currency;
        }

        /** A market row as ListItemViews.getPlayerShopView reads it (11 fields). */
        public String toRow() {
            return seller + "``" + item.lv + "``" + item.icon + "``" + item.pj + "``" + item.zdl + "``" + item.lx
                    + "``" + price + "``" + item.name + "``" + CURRENCIES[Integer.parseInt(currency) - 1]
                    + "``" + id + "``" + currency;
        }
    }

    private final List<Role> roles = new ArrayList<>();
    public final List<Listing> market = new ArrayList<>();
    private int nextId = 1;

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    public synchronized Role findRole(String account, String mode) {
        for (Role r : roles) {
            if (r.account.equals(account) && r.mode.equals(mode)) {
                return r;
            }
        }
        return null;
    }

    /** The roles on one server (mode), for the rankings. */
    public synchronized List<Role> roles(String mode) {
        List<Role> found = new ArrayList<>();
        for (Role r : roles) {
            if (r.mode.equals(mode)) {
                found.add(r);
            }
        }
        return found;
    }

    /** By the role id the client keeps as its avatar and sends first in most requests. */
    public synchronized Role roleById(String id) {
        for (Role r : roles) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    public synchronized boolean nameTaken(String name) {
        for (Role r : roles) {
            if (r.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** A new role starts with a weapon and a helmet worn and a few things in its bag. */
    public synchronized Role createRole(String account, String mode, String name, String sex) {
        Role r = new Role(newId("r"), account, mode, name, sex);
        r.exp = 60;
        r.equipped.put("1", new Item(newId("i"), "木剑", "zhan", 1, 2, 1));
        r.equipped.put("3", new Item(newId("i"), "布帽", "rank0", 1, 1, 3));
        for (int i = 0; i < 14; i++) {
            r.bag.add(new Item(newId("i"), "布衣" + i, "rank1", 1 + i, 1 + i % 3, 2));
        }
        Item potion = new Item(newId("i"), "药水", "rank2", 1, 1, 5001);
        potion.count = 5;
        potion.bound = true;
        r.bag.add(potion);
        r.bag.get(0).locked = true;
        r.warehouse.add(new Item(newId("i"), "铁剑", "zhan", 10, 4, 1));
        roles.add(r);
        return r;
    }

    /** Finds an item of the role by id, wherever it is (worn, bag, warehouse). */
    public synchronized Item findItem(Role role, String itemId) {
        for (Item i : role.equipped.values()) {
            if (i.id.equals(itemId)) {
                return i;
            }
        }
        for (List<Item> list : new List[]{role.bag, role.warehouse}) {
            for (Item i : list) {
                if (i.id.equals(itemId)) {
                    return i;
                }
            }
        }
        return null;
    }

    public synchronized Listing findListing(String id) {
        for (Listing l : market) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** Puts an item of a seller that needs no role of this world (e.g. the market's own stock). */
    public synchronized Listing list(String seller, Item item, long price, String currency) {
        Listing l = new Listing(newId("m"), seller, item, price, currency);
        market.add(l);
        return l;
    }
}
