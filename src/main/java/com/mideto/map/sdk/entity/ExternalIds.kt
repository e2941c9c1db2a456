/*
 * Declares ExternalIds, an empty class with no fields or methods.
 */
package com.mideto.map.sdk.entity

class ExternalIds
