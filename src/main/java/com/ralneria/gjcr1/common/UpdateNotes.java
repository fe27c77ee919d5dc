/*
 * Holds three blocks of Chinese release notes, built once by a static initializer the first time
 * the class is used. The first covers gameplay features such as battle reports, encounter counts,
 * maps, teams, battle hosting and beginner bodyguards. The second covers levelling and the
 * experience limit, and the third covers equipment enhancement. Each block opens with a header
 * line and a blank line, numbers its topics, indents detail lines with a full-width space and
 * separates topics with a blank line, so new text should follow the same layout.
 */
package com.ralneria.gjcr1.common;

public class UpdateNotes {
    /**
     * The references are final but the buffers stay mutable, so any code appending to them changes
     * the text every later reader sees.
     */
    public final static StringBuffer updateLogOne = new StringBuffer();
    public final static StringBuffer updateLogTwo = new StringBuffer();
    public final static StringBuffer updateLogThree = new StringBuffer();

    static {
        /**
         * 内容更新
         */
        updateLogOne.append("内容更新日期:2018.03.12\n\n");
        updateLogOne.append("1.接受战报\n");
        updateLogOne.append("　接受将显示战斗过程，不接受则不显示战斗过程，但是还是在战斗的(具体查看战斗结果次数和战斗收益)，只是不显示，这样会省电省流量\n");
        updateLogOne.append("　强烈建议：挂机时，或者不看战斗时，取消接受战报，这样省电省流量\n");
        updateLogOne.append("　大于等于20级时，默认关闭接受战报，需要时自行开启\n");
        updateLogOne.append("　部分功能使用后，会自动取消接受战报,例如：挑战普通地图的boss等\n\n");

        updateLogOne.append("2.遇怪数量\n");
        updateLogOne.append("　可以设置普通地图中每次打怪的数量，这个根据不同的权限来设定的；没有权限的话，是随机1-2个怪物\n\n");

        updateLogOne.append("3.地图\n");
        updateLogOne.append("　地图目前分成2种：普通和副本(囊括活动,联盟,夫妻等副本)\n");
        updateLogOne.append("　普通地图中：如果想开启下一个地图，需要调整当前地图的BOSS(1BOSS+6小怪)，成功之后方可进入下一层地图\n");
        updateLogOne.append("　副本地图中：副本分成组队模式和个人模式；个人模式就是标准的，组队的话，难度和奖励会增加\n\n");

        // This line, and the team line further down, follows a blank line without a new number, so
        // it reads as part of the preceding topic.
        updateLogOne.append("　副本地图：每天系统会赠送若干次数，玩家根据自己的情况来选择是否组队下副本，或者个人下副本\n\n");

        updateLogOne.append("4.组队\n");
        updateLogOne.append("　玩家通过建立房间来进行组队，平常情况下队伍人数限制最高5人，大型活动时会加大队伍人数\n");
        updateLogOne.append("　组队可以一起打副本，活动时可以组队一起打BOSS，结婚时男女双方也需要组队做任务\n");
        updateLogOne.append("　组队之后，控制权限在队长，队长打哪个地图，队员就会自动跟着打哪个地图\n");
        updateLogOne.append("　组队之后，普通的打怪任务还是在进行，不受影响\n");
        updateLogOne.append("　组队之后，最好关闭战报，这样战斗过程回放就不会跟队伍的战斗回放冲突(只是回放冲突，其他没啥影响)\n\n");

        updateLogOne.append("　组队之后，队员的信息并不是实时刷新，而是使用的缓存，如果有等级显示的差异，可以重新登录下游戏!\n\n");

        updateLogOne.append("5.战斗托管\n");
        updateLogOne.append("　这个功能是给网络不好，手机电量不足，流量不够，后台挂机不稳定等情况准备；游戏服务器将全权托管玩家战斗，游戏其他功能不受影响，只是托管普通战斗。\n\n");
        updateLogOne.append("6.新人保镖\n");
        updateLogOne.append("　新人在1-9级的时候，系统会配送1个新人保镖A。\n");
        updateLogOne.append("　新人在10-19级的时候，系统会配送1个新人保镖B。\n");
        updateLogOne.append("　超过19级，将没有保镖了，生死看个人，请大家量力而行，不要轻易突破到20级。\n\n");
        /**
         * 等级升级
         */
        updateLogTwo.append("内容更新日期:2018.03.12\n\n");
        // Levels only gate access, and the experience cap is the current level-up requirement
        // times five; for example, needing 1000 gives a cap of 5000.
        updateLogTwo.append("1.升级\n");
        updateLogTwo.append("　人物升级本身不会增加任何的属性,级别只是一个门槛(去地图，参加活动等门槛)\n");
        updateLogTwo.append("　角色属性提升主要看：1.装备  2.炼金筑体(后期开放,可以将当前装备所有属性的部分转换成角色的基础属性)\n\n");

        updateLogTwo.append("2.经验值\n");
        updateLogTwo.append("　当前经验值上限为：当前升级经验*5\n\n");
        /**
         * 装备强化
         */
        updateLogThree.append("内容更新日期:2018.03.29\n\n");
        // The same warning line is appended three times at the top of the enhancement notes.
        updateLogThree.append("【强化属性重新穿戴下装备才会生效】\n");
        updateLogThree.append("【强化属性重新穿戴下装备才会生效】\n");
        updateLogThree.append("【强化属性重新穿戴下装备才会生效】\n\n");

        updateLogThree.append("1.刷新(绑定)\n");
        updateLogThree.append("　每次点击刷新,可以算作一次强化,但是只是刷新出属性,并不附加到装备上,需要点击确定将属性附加到装备上\n");
        updateLogThree.append("　此方式刷新，会将装备变成绑定状态(确定的时候才会改变)\n");
        updateLogThree.append("\n");

        updateLogThree.append("2.刷新(非绑)\n");
        updateLogThree.append("　每次点击刷新,可以算作一次强化,但是只是刷新出属性,并不附加到装备上,需要点击确定将属性附加到装备上\n");
        updateLogThree.append("　此方式刷新，不会改变装备的绑定状态，原来是何状态,刷新完就是什么状态\n");
        updateLogThree.append("\n");

        updateLogThree.append("3.确定\n");
        updateLogThree.append("　可将刷新后的属性附加到装备上\n");
        updateLogThree.append("\n");

        updateLogThree.append("4.强化提升属性\n");
        updateLogThree.append("　刷新出来的属性会显示在这个栏目里\n");
        updateLogThree.append("\n");

        updateLogThree.append("5.强化成功率\n");
        updateLogThree.append("　不同的强化等级星数,成功率不同,星数越高，成功率越低\n");
        updateLogThree.append("\n");

        updateLogThree.append("6.强化费用\n");
        updateLogThree.append("　强化是需要费用的，请注意查看\n");
        updateLogThree.append("　使用【刷新(绑定)】消耗的是绑定材料\n");
        updateLogThree.append("　使用【刷新(非绑)】消耗的是非绑定材料\n");
        updateLogThree.append("\n");

        // The stated rules allow at most 100 stars, and each refresh rolls 1 to 4 base stats by 1%
        // to 2% with a floor of 1, so a stat of 30 gains 1 either way.
        updateLogThree.append("7.关于刷新点数和最高星数\n");
        updateLogThree.append("　最高星数为100星\n");
        updateLogThree.append("　刷新范围为基础属性的功血蓝防(最低1个、最高4个属性)的1%-2%；最低值为1\n");
        updateLogThree.append("　未刷到满意的属性，可以不确定，继续刷新到满意为止\n");
    }
}
