// Stand-in for youth Banner's page animations (com.youth.banner.Transformer), which no package registry serves.
package com.youth.banner;

/**
 * Stand-in for youth Banner's page animations (com.youth.banner.Transformer), which no package
 * registry serves. Only the one the app uses: Default, the plain sideways slide.
 */
public enum Transformer {
	Default
}
