/*
 * Declares the app's Glide module. It overrides nothing, so Glide keeps its default configuration.
 */
package com.norrolix.suishi;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideAppModule extends AppGlideModule {
}
