package com.beltetec.allinone.messageallinone.entity;

/**
 * Type for recycleview show Adapter of ads
 */

public class EntityInstallInfoAds extends EntityInstallInfo {
}
