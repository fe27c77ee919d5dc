/*
 * SQLCipher-backed open helper for an encrypted SQLite file. The first time the file is created,
 * it builds thirty-one numbered tb_biao tables and two single-column tb_dg tables. Every table has
 * an autoincrement _id key and otherwise only varchar columns, and many also carry a biaozhi
 * column. The short constructor fixes the schema version at 1. onCreate runs only for a new file
 * and onUpgrade runs no statements, so changes to this schema reach only freshly created
 * databases. Callers open the file through the library's password-taking getters.
 */
package com.ralneria.gjcr1.utils;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends SQLCipher's helper rather than the platform one, so the SQLiteDatabase handed to the
 * callbacks is the library's type and the file is encrypted with the key given when opening.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Full constructor for callers choosing their own file name, cursor factory and version. A
     * null factory means the default cursor type, and the version passed decides whether onCreate
     * or onUpgrade runs on open.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DbHelper(Context context) {
        // Fixed file name TestDB.db, default cursor factory, schema version 1. Every instance
        // built this way opens the same file.
        super(context, "TestDB.db", null, 1);
    }

    // 第一次创建数据库的时候，调用该方法
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs when the stored schema version is 0, that is, for a new file, inside the helper's
        // transaction, so a failing statement leaves no tables behind. tb_biao1 has 17 columns
        // after _id, ending in serverId; level and vip are declared varchar(12), the rest
        // varchar(20).
        sqLiteDatabase.execSQL("create table if not exists tb_biao1" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "name varchar(20)," +
                "level varchar(12)," +
                "vip varchar(12)," +
                "v_exp1 varchar(20)," +
                "zhiye varchar(20)," +
                "jie varchar(20)," +
                "xinfa varchar(20)," +
                "menpai varchar(20)," +
                "v_exp2 varchar(20)," +
                "exp1 varchar(20)," +
                "exp2 varchar(20)," +
                "tongqian varchar(20)," +
                "yueli varchar(20)," +
                "qianli varchar(20)," +
                "yinliang varchar(20)," +
                "serverId varchar(20)" +
                ")");

        // tb_biao2 has 19 columns after _id, with zhili and minjie declared varchar(12). SQLite
        // gives varchar columns text affinity and does not enforce the declared length, so a
        // 30-character value still fits. Numbers written into these columns are stored as text and
        // compare as text, so '10' sorts before '9' unless a query casts them.
        sqLiteDatabase.execSQL("create table if not exists tb_biao2" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "liliang varchar(20)," +
                "zhili varchar(12)," +
                "minjie varchar(12)," +
                "tizhi varchar(20)," +
                "jingu varchar(20)," +
                "meili varchar(20)," +
                "qixue varchar(20)," +
                "zhenqi varchar(20)," +
                "gongji varchar(20)," +
                "fangyu varchar(20)," +
                "pojia varchar(20)," +
                "jianshang varchar(20)," +
                "mingzhong varchar(20)," +
                "shanbi varchar(20)," +
                "baoji varchar(20)," +
                "baoshang varchar(20)," +
                "renxing varchar(20)," +
                "zhanli varchar(20)" +
                ")");

        // tb_biao3 has 24 columns after _id: biaozhi, name, pinzhi, level, leixing, eight numbered
        // shu/zhi pairs, then suo, ji and tao. With biaozhi at cursor index 1, shu1 sits at 6 and
        // tao at 24.
        sqLiteDatabase.execSQL("create table if not exists tb_biao3" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Same layout as tb_biao3 minus biaozhi, leaving 23 columns after _id, so every cursor
        // index is one lower than there, e.g. tao at 23. tb_biao4 through tb_biao15 are twelve
        // tables built by statements identical apart from the name, so a column change meant for
        // all of them has to be repeated in each statement.
        sqLiteDatabase.execSQL("create table if not exists tb_biao4" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Same 23-column layout as tb_biao4. With SELECT *, pair N's shu column is at cursor index
        // 3+2N and its zhi column at 4+2N, so shu8 is 19 and zhi8 is 20.
        sqLiteDatabase.execSQL("create table if not exists tb_biao5" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Another copy of the tb_biao4 layout. The trailing columns suo, ji and tao sit at cursor
        // indexes 21, 22 and 23, with _id at 0.
        sqLiteDatabase.execSQL("create table if not exists tb_biao6" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. Since it has no biaozhi column, rows written with the
        // tb_biao3 column list do not fit it unchanged.
        sqLiteDatabase.execSQL("create table if not exists tb_biao7" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. pinzhi and level are declared varchar(12) and the other
        // text columns varchar(20), but SQLite stores longer values in all of them alike.
        sqLiteDatabase.execSQL("create table if not exists tb_biao8" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. Because _id uses autoincrement, ids of deleted rows are not
        // handed out again; a new row gets one more than the largest id the table has ever held.
        sqLiteDatabase.execSQL("create table if not exists tb_biao9" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. An insert that omits columns leaves them NULL, since no
        // column declares a default or NOT NULL.
        sqLiteDatabase.execSQL("create table if not exists tb_biao10" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. No column besides _id is unique or indexed, so several rows
        // may share a name, and lookups by name scan the whole table.
        sqLiteDatabase.execSQL("create table if not exists tb_biao11" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. The statement is a concatenation of string literals, so
        // each fragment must end with a comma except the last column before the closing
        // parenthesis.
        sqLiteDatabase.execSQL("create table if not exists tb_biao12" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. The table name and the opening parenthesis are joined with
        // no space, which SQLite accepts.
        sqLiteDatabase.execSQL("create table if not exists tb_biao13" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // Copy of the tb_biao4 layout. If this table already exists, the statement leaves it
        // unchanged even when its existing columns differ from this list.
        sqLiteDatabase.execSQL("create table if not exists tb_biao14" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // The last copy of the tb_biao4 layout, the twelfth table with the same 23 columns after
        // _id.
        sqLiteDatabase.execSQL("create table if not exists tb_biao15" +
                "(_id integer primary key autoincrement," +
                "name varchar(20)," +
                "pinzhi varchar(12)," +
                "level varchar(12)," +
                "leixing varchar(20)," +
                "shu1 varchar(20)," +
                "zhi1 varchar(20)," +
                "shu2 varchar(20)," +
                "zhi2 varchar(20)," +
                "shu3 varchar(20)," +
                "zhi3 varchar(20)," +
                "shu4 varchar(20)," +
                "zhi4 varchar(20)," +
                "shu5 varchar(20)," +
                "zhi5 varchar(20)," +
                "shu6 varchar(20)," +
                "zhi6 varchar(20)," +
                "shu7 varchar(20)," +
                "zhi7 varchar(20)," +
                "shu8 varchar(20)," +
                "zhi8 varchar(20)," +
                "suo varchar(20)," +
                "ji varchar(20)," +
                "tao varchar(20)" +
                ")");

        // tb_biao16 has 21 columns after _id: biaozhi, sp, ji1 to ji11, cao and cao1 to cao3, then
        // ji12 to ji15. Because ji12 follows the cao columns, a SELECT * cursor puts ji11 at index
        // 13 but ji12 at index 18.
        sqLiteDatabase.execSQL("create table if not exists tb_biao16" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "sp varchar(20)," +
                "ji1 varchar(20)," +
                "ji2 varchar(20)," +
                "ji3 varchar(20)," +
                "ji4 varchar(20)," +
                "ji5 varchar(20)," +
                "ji6 varchar(20)," +
                "ji7 varchar(20)," +
                "ji8 varchar(20)," +
                "ji9 varchar(20)," +
                "ji10 varchar(20)," +
                "ji11 varchar(20)," +
                "cao varchar(20)," +
                "cao1 varchar(20)," +
                "cao2 varchar(20)," +
                "cao3 varchar(20)," +
                "ji12 varchar(20)," +
                "ji13 varchar(20)," +
                "ji14 varchar(20)," +
                "ji15 varchar(20)" +
                ")");

        // tb_biao17 has 21 columns after _id: biaozhi, ditu, shouwei, xuhao, cishu and cishu_yx,
        // then fb1 to fb15 in order, so fbN sits at cursor index N+6.
        sqLiteDatabase.execSQL("create table if not exists tb_biao17" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "ditu varchar(20)," +
                "shouwei varchar(20)," +
                "xuhao varchar(20)," +
                "cishu varchar(20)," +
                "cishu_yx varchar(20)," +
                "fb1 varchar(20)," +
                "fb2 varchar(20)," +
                "fb3 varchar(20)," +
                "fb4 varchar(20)," +
                "fb5 varchar(20)," +
                "fb6 varchar(20)," +
                "fb7 varchar(20)," +
                "fb8 varchar(20)," +
                "fb9 varchar(20)," +
                "fb10 varchar(20)," +
                "fb11 varchar(20)," +
                "fb12 varchar(20)," +
                "fb13 varchar(20)," +
                "fb14 varchar(20)," +
                "fb15 varchar(20)" +
                ")");

        // tb_biao18 holds biaozhi and hunzhi, then six hun/pin/ji triples and a final cao, 21
        // columns after _id. Triple N's hun column is at cursor index 3N, e.g. hun6 at 18 and ji6
        // at 20.
        sqLiteDatabase.execSQL("create table if not exists tb_biao18" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "hunzhi varchar(20)," +
                "hun1 varchar(20)," +
                "pin1 varchar(20)," +
                "ji1 varchar(20)," +
                "hun2 varchar(20)," +
                "pin2 varchar(20)," +
                "ji2 varchar(20)," +
                "hun3 varchar(20)," +
                "pin3 varchar(20)," +
                "ji3 varchar(20)," +
                "hun4 varchar(20)," +
                "pin4 varchar(20)," +
                "ji4 varchar(20)," +
                "hun5 varchar(20)," +
                "pin5 varchar(20)," +
                "ji5 varchar(20)," +
                "hun6 varchar(20)," +
                "pin6 varchar(20)," +
                "ji6 varchar(20)," +
                "cao varchar(20)" +
                ")");

        // Holds one hun/pin/ji set per row next to biaozhi: the same three names that tb_biao18
        // repeats six times within a single row.
        sqLiteDatabase.execSQL("create table if not exists tb_biao19" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "hun varchar(20)," +
                "pin varchar(20)," +
                "ji varchar(20)" +
                ")");

        // tb_biao20 has biaozhi and twenty wu columns, 21 after _id. wu10 is declared last, after
        // wu20, so wuN sits at cursor index N+1 for N from 1 to 9, at index N for 11 to 20, and
        // wu10 at index 21.
        sqLiteDatabase.execSQL("create table if not exists tb_biao20" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "wu1 varchar(20)," +
                "wu2 varchar(20)," +
                "wu3 varchar(20)," +
                "wu4 varchar(20)," +
                "wu5 varchar(20)," +
                "wu6 varchar(20)," +
                "wu7 varchar(20)," +
                "wu8 varchar(20)," +
                "wu9 varchar(20)," +
                "wu11 varchar(20)," +
                "wu12 varchar(20)," +
                "wu13 varchar(20)," +
                "wu14 varchar(20)," +
                "wu15 varchar(20)," +
                "wu16 varchar(20)," +
                "wu17 varchar(20)," +
                "wu18 varchar(20)," +
                "wu19 varchar(20)," +
                "wu20 varchar(20)," +
                "wu10 varchar(20)" +
                ")");

        // tb_biao21 has 10 columns after _id: biaozhi, vip, v_exp1, v_exp2, sudu, zimu1 to zimu3,
        // shu1 and shu2. vip and the v_exp columns share names with tb_biao1, but here vip is
        // varchar(20) rather than varchar(12).
        sqLiteDatabase.execSQL("create table if not exists tb_biao21" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "vip varchar(20)," +
                "v_exp1 varchar(20)," +
                "v_exp2 varchar(20)," +
                "sudu varchar(20)," +
                "zimu1 varchar(20)," +
                "zimu2 varchar(20)," +
                "zimu3 varchar(20)," +
                "shu1 varchar(20)," +
                "shu2 varchar(20)" +
                ")");

        // tb_biao22 has 12 columns after _id, with biaozhi second after cj1, cj2 placed after cj9,
        // then zong and cj10. A SELECT * cursor therefore gives cj1 index 1, biaozhi 2, cj3 3 and
        // cj2 10.
        sqLiteDatabase.execSQL("create table if not exists tb_biao22" +
                "(_id integer primary key autoincrement," +
                "cj1 varchar(20)," +
                "biaozhi varchar(20)," +
                "cj3 varchar(20)," +
                "cj4 varchar(20)," +
                "cj5 varchar(20)," +
                "cj6 varchar(20)," +
                "cj7 varchar(20)," +
                "cj8 varchar(20)," +
                "cj9 varchar(20)," +
                "cj2 varchar(20)," +
                "zong varchar(20)," +
                "cj10 varchar(20)" +
                ")");

        // Five columns after _id: tingzhi, buwei, pinzhi, shiqu and dengji. There is no biaozhi
        // column.
        sqLiteDatabase.execSQL("create table if not exists tb_biao23" +
                "(_id integer primary key autoincrement," +
                "tingzhi varchar(20)," +
                "buwei varchar(20)," +
                "pinzhi varchar(20)," +
                "shiqu varchar(20)," +
                "dengji varchar(20)" +
                ")");

        // tb_biao24 has 10 columns after _id. cishu1, declared early, and cishu, declared last,
        // are separate columns.
        sqLiteDatabase.execSQL("create table if not exists tb_biao24" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "shijian varchar(20)," +
                "renwu varchar(20)," +
                "zhonglei varchar(20)," +
                "pinji varchar(20)," +
                "cishu1 varchar(20)," +
                "jindu varchar(20)," +
                "mubiao varchar(20)," +
                "suipian varchar(20)," +
                "cishu varchar(20)" +
                ")");

        // tb_biao25 has 12 columns after _id. Names shared with tb_biao2 come in a different order
        // here, so the same name sits at a different cursor index: liliang is 2 in tb_biao2 but 3
        // here, where zhili comes first.
        sqLiteDatabase.execSQL("create table if not exists tb_biao25" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "zhili varchar(20)," +
                "liliang varchar(20)," +
                "minjie varchar(20)," +
                "tizhi varchar(20)," +
                "jingu varchar(20)," +
                "conghui varchar(20)," +
                "baoji varchar(20)," +
                "shanbi varchar(20)," +
                "mingzhong varchar(20)," +
                "tianfu varchar(20)," +
                "baoshang varchar(20)" +
                ")");

        // tb_biao26 has 18 columns after _id. The a columns are declared a5, a1, a2 and a3, then
        // twelve other columns, then a4 last. tb_biao27 to tb_biao29 use the same leading order.
        sqLiteDatabase.execSQL("create table if not exists tb_biao26" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "a5 varchar(20)," +
                "a1 varchar(20)," +
                "a2 varchar(20)," +
                "a3 varchar(20)," +
                "zuo varchar(20)," +
                "lianxu varchar(20)," +
                "shijian varchar(20)," +
                "banben varchar(20)," +
                "imei varchar(20)," +
                "gx varchar(20)," +
                "shijian1 varchar(20)," +
                "shijian2 varchar(20)," +
                "tequan varchar(20)," +
                "cishu varchar(20)," +
                "lixian varchar(20)," +
                "lixian2 varchar(20)," +
                "a4 varchar(20)" +
                ")");

        // tb_biao27 has 11 columns after _id: biaozhi, a5, a1 to a3, a10, a6 to a9, and a4 last at
        // cursor index 11.
        sqLiteDatabase.execSQL("create table if not exists tb_biao27" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "a5 varchar(20)," +
                "a1 varchar(20)," +
                "a2 varchar(20)," +
                "a3 varchar(20)," +
                "a10 varchar(20)," +
                "a6 varchar(20)," +
                "a7 varchar(20)," +
                "a8 varchar(20)," +
                "a9 varchar(20)," +
                "a4 varchar(20)" +
                ")");

        // Same column list as tb_biao27, so a SELECT * from either yields the same column order,
        // with a4 at index 11 in both.
        sqLiteDatabase.execSQL("create table if not exists tb_biao28" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "a5 varchar(20)," +
                "a1 varchar(20)," +
                "a2 varchar(20)," +
                "a3 varchar(20)," +
                "a10 varchar(20)," +
                "a6 varchar(20)," +
                "a7 varchar(20)," +
                "a8 varchar(20)," +
                "a9 varchar(20)," +
                "a4 varchar(20)" +
                ")");

        // Six columns after _id: the biaozhi, a5, a1, a2, a3, a4 subset that tb_biao27 and
        // tb_biao28 extend with a6 to a10.
        sqLiteDatabase.execSQL("create table if not exists tb_biao29" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "a5 varchar(20)," +
                "a1 varchar(20)," +
                "a2 varchar(20)," +
                "a3 varchar(20)," +
                "a4 varchar(20)" +
                ")");

        // tb_biao30 has biaozhi and five dan/cai pairs, 11 columns after _id. Pair N's dan column
        // is at cursor index 2N and its cai column at 2N+1.
        sqLiteDatabase.execSQL("create table if not exists tb_biao30" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "dan1 varchar(20)," +
                "cai1 varchar(20)," +
                "dan2 varchar(20)," +
                "cai2 varchar(20)," +
                "dan3 varchar(20)," +
                "cai3 varchar(20)," +
                "dan4 varchar(20)," +
                "cai4 varchar(20)," +
                "dan5 varchar(20)," +
                "cai5 varchar(20)" +
                ")");

        // Five columns after _id: biaozhi, zuigao, dangqian, kuaisu and chongzhi.
        sqLiteDatabase.execSQL("create table if not exists tb_biao31" +
                "(_id integer primary key autoincrement," +
                "biaozhi varchar(20)," +
                "zuigao varchar(20)," +
                "dangqian varchar(20)," +
                "kuaisu varchar(20)," +
                "chongzhi varchar(20)" +
                ")");

        // tb_dg001 and tb_dg002 share one layout: _id plus a single a1 text column.
        sqLiteDatabase.execSQL("create table if not exists tb_dg001" +
                "(_id integer primary key autoincrement," +
                "a1 varchar(20)" +
                ")");

        sqLiteDatabase.execSQL("create table if not exists tb_dg002" +
                "(_id integer primary key autoincrement," +
                "a1 varchar(20)" +
                ")");
    }

    // 当数据库升级的时候，调用该方法
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Called on every open, after any create or upgrade step. It only delegates, so the connection
     * comes back exactly as the base class configures it.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
