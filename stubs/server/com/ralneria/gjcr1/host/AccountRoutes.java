package com.ralneria.gjcr1.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the online game's login server (H00 register, H01 log in, H02 server list) and the
 * city server's role entry (H03 has a role, H04 create one), on OnlineServer. It keeps the
 * accounts and their passwords, the login titles it handed out, and the server list; roles live
 * in the GameWorld. One account, "hero01" / "pass01", has the role "勇者" on server 1.
 */
public class AccountRoutes {

    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Login title (handed out by H01, sent back in H03/H04) to account. */
    public final Map<String, String> titles = new ConcurrentHashMap<>();
    /** H02 rows: mode``name``state``regionUrl``cityUrl``eventAddress``account. */
    public final List<String> servers = new ArrayList<>();
    private final GameWorld world;

    public AccountRoutes(GameWorld world) {
        this.world = world;
        servers.add(row("1", "星辰", "1"));
        servers.add(row("2", "月影", "2"));
        servers.add(row("3", "旧城", "3"));
        servers.add(row("4", "新域", "4"));
        passwords.put("hero01", "pass01");
        world.createRole("hero01", "1", "勇者", "1");
    }

    private static String row(String mode, String name, String state) {
        return mode + "``" + name + "``" + state + "``" + OnlineServer.REGION_URL + "``" + OnlineServer.CITY_URL
                + "``" + OnlineServer.EVENT_URL + "``gm" + mode;
    }

    public void register(OnlineServer server) {
        server.route("H00", (req, f) -> {
            if (f.length < 2 || f[0].length() < 6) {
                return new OnlineServer.Reply("12", "");
            }
            if (f[1].length() < 6) {
                return new OnlineServer.Reply("13", "");
            }
            return passwords.putIfAbsent(f[0], f[1]) == null ? new OnlineServer.Reply("1", "")
                    : new OnlineServer.Reply("14", "");
        });
        server.route("H01", (req, f) -> {
            if (f.length < 2 || !f[1].equals(passwords.get(f[0]))) {
                return new OnlineServer.Reply("21", "");
            }
            String title = world.newId("t");
            titles.put(title, f[0]);
            return new OnlineServer.Reply("1", f[0] + "``" + title);
        });
        server.route("H02", (req, f) -> new OnlineServer.Reply("1", String.join("··", servers)));
        server.route("H03", (req, f) -> {
            String account = f.length < 2 ? null : titles.get(f[1]);
            if (account == null) {
                return new OnlineServer.Reply("-99", "");
            }
            return new OnlineServer.Reply("1", world.findRole(account, f[0]) != null ? "1" : "0");
        });
        server.route("H04", (req, f) -> {
            String account = f.length < 4 ? null : titles.get(f[2]);
            if (account == null) {
                return new OnlineServer.Reply("-99", "");
            }
            synchronized (world) {
                if (world.nameTaken(f[1])) {
                    return new OnlineServer.Reply("18", "");
                }
                if (world.findRole(account, f[0]) == null) {
                    world.createRole(account, f[0], f[1], f[3]);
                }
            }
            return new OnlineServer.Reply("1", "1");
        });
    }
}
