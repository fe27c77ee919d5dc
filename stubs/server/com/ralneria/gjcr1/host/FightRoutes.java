/*
 * All tokens go through one synchronized answer method. It counts each request by token and finds
 * the role by the first field; an unknown role gets "-99", and any exception while handling gets
 * "-1". Success replies carry "1" and the payload text, and failures carry only their code. Maps
 * are not stored: each is worked out from its "tier-i" id by formula. Battles draw from a Random
 * seeded with 8, so the same run of calls gives the same fights and drops. A team instance takes
 * one instance count from each member. It stores its replay under the next "B" id, which H35 can
 * read back later.
 */
package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.host.OnlineServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the online game's fight side on the region and city servers (tokens H18-H22,
 * H26-H35, H45-H48): idle battles, maps and their bosses, instances, teams and fight settings.
 * Battles are computed from the role and the map's monsters (rounds of hits until a side falls);
 * maps, bosses beaten, teams, instance counts and settings are kept per role. A team instance's
 * result is handed to the announcer (the live-event stand-in's mainEvent t=200) when one is set;
 * H35 answers it from the battle id, or the role's last team battle.
 */
public class FightRoutes {

    /** Told of each member's team battle result (the live event mainEvent t=200, m = battle id). */
    public interface Announcer {
        void teamResult(String avatar, String battleId);
    }

    public static final int DAILY_INSTANCES = 10;
    private static final String[] TIERS = {"青木林", "落霞谷", "黑风岭", "寒冰洞", "焚天殿"};
    private static final String[] MONSTERS = {"野狼", "山贼", "毒蛛", "石魔", "火灵"};

    public static class Role {
        public final String id, name;
        public int level, exp, stones, instances = DAILY_INSTANCES, monsterCount = 1;
        public String map = "1-1", pickLevel = "1", pickGrade = "1", team, lastTeamBattle, lastBattle;
        public final List<String> bossesBeaten = new ArrayList<>();
        /** Last field of every H18 this role sent (the "receive battle report" switch). */
        public final List<String> reportFlags = new ArrayList<>();

        Role(String id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    public static class Team {
        public final String id, name, leader, password;
        public final int memberLevel;
        public final List<String> members = new ArrayList<>();

        Team(String id, String name, String leader, String password, int memberLevel) {
            this.id = id;
            this.name = name;
            this.leader = leader;
            this.password = password;
            this.memberLevel = memberLevel;
            members.add(leader);
        }
    }

    public final Map<String, Role> roles = new LinkedHashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, String> battles = new LinkedHashMap<>();
    /** Count of requests received per token. */
    public final Map<String, Integer> received = new LinkedHashMap<>();
    public volatile Announcer announcer;
    private final Random random = new Random(8);
    private int nextTeam = 1, nextBattle = 1;

    public FightRoutes(OnlineServer server) {
        for (String token : new String[]{"H18", "H19", "H20", "H21", "H22", "H26", "H27", "H28", "H29",
                "H30", "H31", "H32", "H33", "H34", "H35", "H45", "H46", "H47", "H48"}) {
            server.route(token, (req, f) -> answer(req.getToken(), f));
        }
    }

    public synchronized Role addRole(String id, String name, int level) {
        Role role = new Role(id, name, level);
        roles.put(id, role);
        return role;
    }

    public synchronized Team addTeam(String leader, String name, String password, int memberLevel) {
        Team team = new Team("G" + nextTeam++, name, leader, password, memberLevel);
        teams.put(team.id, team);
        roles.get(leader).team = team.id;
        return team;
    }

    public synchronized void join(String teamId, String roleId) {
        teams.get(teamId).members.add(roleId);
        roles.get(roleId).team = teamId;
    }

    public synchronized int count(String token) {
        return received.getOrDefault(token, 0);
    }

    private synchronized Reply answer(String token, String[] f) {
        received.merge(token, 1, Integer::sum);
        Role role = f.length > 0 ? roles.get(f[0]) : null;
        if (role == null) {
            return fail("-99");
        }
        try {
            switch (token) {
                case "H18":
                    role.reportFlags.add(f[2]);
                    return ok(battle(list(role), monsters(map(role.map), role.monsterCount, false),
                            map(role.map), f[2].equals("1")));
                case "H19":
                    int count = Integer.parseInt(f[2]);
                    if (count < 1 || count > 5) {
                        return fail("-1");
                    }
                    role.monsterCount = count;
                    return ok(f[2]);
                case "H20":
                    return ok(mapList(Integer.parseInt(f[2])));
                case "H21":
                    return challengeBoss(role, f[2]);
                case "H22":
                    if (map(f[2]) == null || !unlocked(role, f[2])) {
                        return fail("-97");
                    }
                    role.map = f[2];
                    return ok("");
                case "H33":
                case "H34":
                case "H45":
                    return instance(token, role, f);
                case "H35":
                    String id = f.length > 3 && battles.containsKey(f[3]) ? f[3] : role.lastTeamBattle;
                    return id == null ? fail("-1") : ok(battles.get(id));
                case "H46":
                    return ok(new JSONObject().put("a", "" + role.monsterCount).put("b", role.pickLevel)
                            .put("c", role.pickGrade).toString());
                case "H47":
                    if (Integer.parseInt(f[3]) < 1 || Integer.parseInt(f[4]) < 1) {
                        return fail("-1");
                    }
                    role.pickLevel = f[3];
                    role.pickGrade = f[4];
                    return ok("");
                case "H48":
                    return ok("副本次数:" + role.instances + "/" + DAILY_INSTANCES);
                default:
                    return teamRoute(token, role, f);
            }
        } catch (Exception e) {
            return fail("-1");
        }
    }

    // ---------------- maps: tier t (1-5) holds normal maps t-1..t-3 (a boss each) and instance t-4

    private String[] map(String id) {
        try {
            int tier = Integer.parseInt(id.split("-")[0]);
            int i = Integer.parseInt(id.split("-")[1]);
            if (tier < 1 || tier > 5 || i < 1 || i > 4) {
                return null;
            }
            int level = (tier - 1) * 20 + (i - 1) * 5 + 1;
            String name = TIERS[tier - 1] + (i == 4 ? "副本" : "" + i + "层");
            String boss = (level + 4) + MONSTERS[tier - 1] + (i == 4 ? "王" : "头领");
            // id, name, level, boss, mode (1 normal, 2 instance)
            return new String[]{id, name, "" + level, boss, i == 4 ? "2" : "1"};
        } catch (Exception e) {
            return null;
        }
    }

    private String mapList(int tier) {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            rows.append(i > 1 ? "··" : "").append(String.join("``", map(tier + "-" + i)));
        }
        return rows.toString();
    }

    /** The first map is open; each further normal map opens when the boss before it falls. */
    private boolean unlocked(Role role, String id) {
        String[] m = map(id);
        if (m[4].equals("2")) {
            return role.level >= Integer.parseInt(m[2]);
        }
        int tier = Integer.parseInt(id.split("-")[0]);
        int i = Integer.parseInt(id.split("-")[1]);
        return id.equals("1-1") || role.bossesBeaten.contains(i > 1 ? tier + "-" + (i - 1) : (tier - 1) + "-3");
    }

    private Reply challengeBoss(Role role, String id) throws Exception {
        String[] m = map(id);
        if (m == null || m[4].equals("2") || !unlocked(role, id)) {
            return fail("-97");
        }
        // A boss comes with six of the map's monsters.
        List<JSONObject> monsters = monsters(m, 6, true);
        JSONObject result = battle(list(role), monsters, m, true);
        if (result.getJSONObject("w").getInt("w") == 1 && !role.bossesBeaten.contains(id)) {
            role.bossesBeaten.add(id);
        }
        return ok(result);
    }

    private Reply instance(String token, Role role, String[] f) throws Exception {
        String mapId = token.equals("H45") ? f[4] : f[3];
        String[] m = map(mapId);
        Team team = role.team == null ? null : teams.get(role.team);
        boolean asTeam = token.equals("H33") || (token.equals("H45") && f[3].equals("1"));
        if (m == null || !m[4].equals("2")) {
            return fail("-1");
        }
        if (role.level < Integer.parseInt(m[2])) {
            return fail("111");
        }
        if (asTeam && (team == null || !team.leader.equals(role.id))) {
            return fail("-97");
        }
        if (token.equals("H45")) {
            int times = Integer.parseInt(f[6]);
            if (times < 1 || times > 2000) {
                return fail("-1");
            }
            return ok(new JSONObject().put("a", times).put("b", f[5]).put("c", mapId).put("d", f[3]).toString());
        }
        if (role.instances < 1) {
            return fail("-1");
        }
        List<Role> heroes = new ArrayList<>();
        if (asTeam) {
            for (String member : team.members) {
                heroes.add(roles.get(member));
            }
        } else {
            heroes.add(role);
        }
        for (Role hero : heroes) {
            hero.instances = Math.max(0, hero.instances - 1);
        }
        JSONObject result = battle(heroes, monsters(m, 2 + heroes.size(), true), m, true);
        if (!asTeam) {
            return ok(result);
        }
        String id = "B" + nextBattle++;
        battles.put(id, result.toString());
        Announcer to = announcer;
        for (Role hero : heroes) {
            hero.lastTeamBattle = id;
            if (to != null) {
                to.teamResult(hero.id, id);
            }
        }
        return ok(id);
    }

    // ---------------- teams

    private Reply teamRoute(String token, Role role, String[] f) throws Exception {
        Team mine = role.team == null ? null : teams.get(role.team);
        switch (token) {
            case "H26": {
                List<String> rows = new ArrayList<>();
                for (Team t : teams.values()) {
                    rows.add(t.id + "``" + t.name + "``" + roles.get(t.leader).name + "``" + t.members.size()
                            + "``" + t.memberLevel);
                }
                return ok(String.join("··", rows));
            }
            case "H27": {
                String name = f[4], pass = f[5];
                int memberLevel = Integer.parseInt(f[6]);
                if (role.level < 10) {
                    return fail("111");
                }
                if (mine != null || name.length() < 3 || name.length() > 15 || pass.length() < 3 || pass.length() > 10) {
                    return fail("-1");
                }
                for (Team t : teams.values()) {
                    if (t.name.equals(name)) {
                        return fail("18");
                    }
                }
                addTeam(role.id, name, pass, memberLevel);
                return ok("");
            }
            case "H28": {
                Team t = teams.get(f[3]);
                if (t == null || mine != null || !t.password.equals(f[4]) || t.members.size() >= 5) {
                    return fail("-1");
                }
                if (role.level < t.memberLevel) {
                    return fail("111");
                }
                join(t.id, role.id);
                return ok("");
            }
            case "H29": {
                if (mine == null) {
                    return fail("-1");
                }
                List<String> rows = new ArrayList<>();
                for (String id : mine.members) {
                    Role r = roles.get(id);
                    rows.add(r.id + "``" + r.name + "``" + r.level + "``" + (r.level * 120) + "``" + mine.id);
                }
                return ok(new JSONObject().put("l", mine.leader.equals(role.id) ? "1" : "0").put("li", mine.leader)
                        .put("g", mine.id).put("d", String.join("··", rows)).toString());
            }
            case "H30":
                if (mine == null || !mine.id.equals(f[3]) || mine.leader.equals(role.id)) {
                    return fail("-1");
                }
                mine.members.remove(role.id);
                role.team = null;
                return ok("");
            case "H31":
                if (mine == null || !mine.id.equals(f[3]) || !mine.leader.equals(role.id)) {
                    return fail("-97");
                }
                for (String id : mine.members) {
                    roles.get(id).team = null;
                }
                teams.remove(mine.id);
                return ok("");
            case "H32":
                if (mine == null || !mine.id.equals(f[4]) || !mine.leader.equals(role.id)
                        || f[3].equals(role.id) || !mine.members.contains(f[3])) {
                    return fail("-97");
                }
                mine.members.remove(f[3]);
                roles.get(f[3]).team = null;
                return ok("");
            default:
                return fail("-1");
        }
    }

    // ---------------- battles

    private static List<Role> list(Role role) {
        List<Role> heroes = new ArrayList<>();
        heroes.add(role);
        return heroes;
    }

    private List<JSONObject> monsters(String[] map, int count, boolean withBoss) throws Exception {
        int tier = Integer.parseInt(map[0].split("-")[0]);
        int level = Integer.parseInt(map[2]);
        List<JSONObject> list = new ArrayList<>();
        if (withBoss) {
            list.add(unit("m0", map[3], level + 4, 3, "2"));
        }
        for (int i = 1; i <= count; i++) {
            int lv = level + random.nextInt(3);
            list.add(unit("m" + i, lv + MONSTERS[tier - 1], lv, 1, "1"));
        }
        return list;
    }

    /** A unit as the replay reads it: ok id, n label, h/h2 and m/m2 (now/max), plus its attack. */
    private static JSONObject unit(String id, String label, int level, int strength, String boss) throws Exception {
        int hp = (40 + 12 * level) * strength;
        JSONObject u = new JSONObject().put("ok", id).put("n", label).put("h", hp).put("h2", hp)
                .put("m", 10 + 2 * level).put("m2", 10 + 2 * level).put("atk", (5 + 2 * level) * (1 + strength) / 2);
        return boss == null ? u : u.put("boss", boss);
    }

    private JSONObject battle(List<Role> heroes, List<JSONObject> monsters, String[] map, boolean replay) throws Exception {
        List<JSONObject> side = new ArrayList<>();
        for (Role r : heroes) {
            JSONObject u = unit("r" + r.id, r.level + r.name, r.level, 1, null);
            int hp = 80 + 20 * r.level;
            side.add(u.put("h", hp).put("h2", hp).put("m", 30 + 5 * r.level).put("m2", 30 + 5 * r.level)
                    .put("atk", 8 + 3 * r.level));
        }
        JSONArray p = copy(side), m = copy(monsters), f = new JSONArray();
        int result = 0, rounds = 0;
        while (result == 0 && rounds < 20) {
            rounds++;
            JSONArray round = new JSONArray();
            for (JSONObject actor : all(side, monsters)) {
                List<JSONObject> foes = side.contains(actor) ? monsters : side;
                JSONObject target = firstAlive(foes);
                if (actor.getInt("h") <= 0 || target == null) {
                    continue;
                }
                boolean skill = side.contains(actor) && actor.getInt("m") >= 8;
                int cost = skill ? -8 : 0;
                int damage = random.nextInt(10) == 0 ? 0
                        : Math.min(target.getInt("h"), actor.getInt("atk") * (skill ? 3 : 2) / 2 + random.nextInt(5));
                actor.put("m", actor.getInt("m") + cost);
                target.put("h", target.getInt("h") - damage);
                round.put(new JSONObject().put("ok", actor.getString("ok")).put("ok2", target.getString("ok"))
                        .put("skill", skill ? "烈焰斩" : side.contains(actor) ? "普通攻击" : "撕咬")
                        .put("dl2", cost).put("dx1", -damage));
            }
            f.put(round);
            result = firstAlive(monsters) == null ? 1 : firstAlive(side) == null ? 2 : 0;
        }
        JSONObject w = new JSONObject().put("w", result).put("w3", rounds + "回合");
        int exp = 0, stones = 0;
        if (result == 1) {
            for (JSONObject mon : monsters) {
                int lv = Integer.parseInt(mon.getString("n").replaceAll("\\D.*", ""));
                exp += lv * (mon.optString("boss").equals("2") ? 15 : 3);
                stones += lv;
            }
        }
        String item = "无";
        for (Role r : heroes) {
            int grade = 1 + random.nextInt(5);
            boolean picked = result == 1 && random.nextBoolean()
                    && Integer.parseInt(map[2]) >= Integer.parseInt(r.pickLevel) && grade >= Integer.parseInt(r.pickGrade);
            w.put("wps" + r.id, picked ? 1 : 0);
            if (picked && r == heroes.get(0)) {
                item = "[" + grade + "品]" + TIERS[Integer.parseInt(map[0].split("-")[0]) - 1] + "之刃 Lv" + map[2];
            }
            r.exp += exp;
            r.stones += stones;
        }
        w.put("w1", exp).put("w2", stones).put("wp", item);
        JSONObject reply = new JSONObject().put("map", map[1]).put("w", w);
        for (Role r : heroes) {
            r.lastBattle = reply.toString();
        }
        return replay ? reply.put("p", p).put("m", m).put("f", f) : reply;
    }

    private static List<JSONObject> all(List<JSONObject> a, List<JSONObject> b) {
        List<JSONObject> list = new ArrayList<>(a);
        list.addAll(b);
        return list;
    }

    private static JSONObject firstAlive(List<JSONObject> units) throws Exception {
        for (JSONObject u : units) {
            if (u.getInt("h") > 0) {
                return u;
            }
        }
        return null;
    }

    private static JSONArray copy(List<JSONObject> units) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject u : units) {
            array.put(new JSONObject(u.toString()));
        }
        return array;
    }

    private static Reply ok(Object payload) {
        return new Reply("1", payload.toString());
    }

    private static Reply fail(String code) {
        return new Reply(code, "");
    }
}
