package net.fennora.carman.bluetooth.bean;

/**
 * A DMA (voice) device that IDmaCallback reports once verified. No caller reads its fields.
 */
public class IDmaDevice {
}
