package cz.callario.driver.core.annotation

/***
 * Mark Activity, which has new architecture implemented
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class NewArchImplemetation
