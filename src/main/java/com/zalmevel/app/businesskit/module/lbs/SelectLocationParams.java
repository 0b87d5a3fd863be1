package com.zalmevel.app.businesskit.module.lbs;

import java.io.Serializable;

/** Input of the pick-a-location screen (launched with none: the screen starts at the current position). */
public class SelectLocationParams implements Serializable {
}
