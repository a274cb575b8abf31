/*
 * Groups the victims, offenders and witnesses of one crime report in three lists that start empty
 * rather than null; the getters return the lists themselves, so adding to one changes this report.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/** The people named in a crime report. */
public class CrimeInfo implements Serializable {
    private ArrayList<Victim> victim_info = new ArrayList<>();
    private ArrayList<Offender> offender_info = new ArrayList<>();
    private ArrayList<Witness> witness_info = new ArrayList<>();

    public ArrayList<Victim> getVictim_info() { return victim_info; }

    public ArrayList<Offender> getOffender_info() { return offender_info; }

    public ArrayList<Witness> getWitness_info() { return witness_info; }
}
