/*
 * Describes one radio programme and is stored as an ORMLite table row. Every field is a text
 * column named after the field, in a table named after the lowercased class name. Flags such as
 * canReplay, isYueyue and isPlay are strings whose values are left to callers to interpret.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RadioStationProgramBean {
    /**
     * id is a plain column, not an ORMLite id, so duplicate programme ids are stored as separate
     * rows.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String name;//名称
    @DatabaseField
    private String startTime;//开始时间
    @DatabaseField
    private String endTime;//结束时间
    @DatabaseField
    private String canReplay;//是否可回放
    @DatabaseField
    private String type;//电台类型
    /**
     * The field and column are named M3U8 in capitals; the setter takes m3u8 in lower case and
     * assigns the field directly, so no this qualifier is needed.
     */
    @DatabaseField
    private String M3U8;//M3U8地址
    @DatabaseField
    private String isYueyue;//是否允许约约
    @DatabaseField
    private String isPlay;//是否在播
    /**
     * day is free text with no format check.
     */
    @DatabaseField
    private String day;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCanReplay() {
        return canReplay;
    }

    public void setCanReplay(String canReplay) {
        this.canReplay = canReplay;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getM3U8() {
        return M3U8;
    }

    public void setM3U8(String m3u8) {
        M3U8 = m3u8;
    }

    public String getIsYueyue() {
        return isYueyue;
    }

    public void setIsYueyue(String isYueyue) {
        this.isYueyue = isYueyue;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
