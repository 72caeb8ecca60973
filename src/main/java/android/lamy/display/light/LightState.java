package android.lamy.display.light;

/**
 * On/off state of a light; UNKNOW when it could not be read.
 */
public enum LightState {
	ON,
	OFF,
	UNKNOW
}
