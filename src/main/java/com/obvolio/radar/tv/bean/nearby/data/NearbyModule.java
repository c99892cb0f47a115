/*
 * Holds the profile and hashgroup lists of a nearby module; the getters return the stored list
 * objects themselves, so changes made through them are seen by every holder.
 */
package com.obvolio.radar.tv.bean.nearby.data;

import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;

import java.util.ArrayList;

public class NearbyModule {
    private ArrayList<NearbyProfile> nearbyProfiles;
    private ArrayList<NearbyHashgroup> nearbyHashgroups;

    public ArrayList<NearbyProfile> getNearbyProfiles() {
        return nearbyProfiles;
    }

    public void setNearbyProfiles(ArrayList<NearbyProfile> nearbyProfiles) {
        this.nearbyProfiles = nearbyProfiles;
    }

    public ArrayList<NearbyHashgroup> getNearbyHashgroups() {
        return nearbyHashgroups;
    }

    public void setNearbyHashgroups(ArrayList<NearbyHashgroup> nearbyHashgroups) {
        this.nearbyHashgroups = nearbyHashgroups;
    }
}
