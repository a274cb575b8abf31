package com.my.city.app.beans;

import java.io.Serializable;

/** Part of an issue the city's staff keep; this app only carries it. */
public class IssueAction implements Serializable {
}
