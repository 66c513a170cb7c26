package com.hw.tvinformationmarket.base;

import java.io.Serializable;

/** 
 * 基础bean
 */
public class BaseBean implements Serializable {
	
}
