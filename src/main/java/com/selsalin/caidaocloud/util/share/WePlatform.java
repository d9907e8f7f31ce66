/*
 * An abstract SharePlatform subtype that adds no members of its own.
 */
package com.selsalin.caidaocloud.util.share;

public abstract class WePlatform extends SharePlatform {

}
