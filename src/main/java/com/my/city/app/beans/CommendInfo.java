package com.my.city.app.beans;

import java.io.Serializable;

/** An officer commended in a report, as the server sends it back. */
public class CommendInfo extends Commender implements Serializable {
}
