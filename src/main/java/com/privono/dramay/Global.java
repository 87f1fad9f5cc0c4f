/*
 * Selection state shared through MainActivity.G: the tapped drama row and the episode-and-drama
 * pair.
 */
package com.privono.dramay;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class Global {

    public HashMap<String, Object> Channel;
    public HashMap<String, Object> Drama;
    public HashMap<String, SoapObject> Episode;

}
