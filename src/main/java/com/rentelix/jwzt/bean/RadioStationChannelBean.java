/*
 * Groups the programme list of one radio channel under the channel id; the list is held by
 * reference and is null until set.
 */
package com.rentelix.jwzt.bean;

import java.util.List;

public class RadioStationChannelBean {
    private String id;//电台频道id
    private List<RadioStationProgramBean> programes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<RadioStationProgramBean> getProgrames() {
        return programes;
    }

    public void setProgrames(List<RadioStationProgramBean> programes) {
        this.programes = programes;
    }
}
