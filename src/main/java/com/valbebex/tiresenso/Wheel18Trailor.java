/*
 * Configures the shared tyre position screen for a twenty-position vehicle. It has two front
 * positions, sixteen on four rear axles and two spares, passed as parallel arrays of code, button
 * id and star id.
 */
package com.valbebex.tiresenso;

/** 18-wheel trailer truck: front singles and four dual rear axles. */
public class Wheel18Trailor extends WheelLayout {
    public Wheel18Trailor() {
        // Each array holds 20 entries: 2 front, 4 per axle times 4 axles, and 2 spares. A star
        // array shorter than the codes would throw when a stored position near the end is starred.
        super(R.layout.activity_wheel18_trailor, R.id.txtvehno18w,
                new String[] {
                        "CF", "DF", "CR1O", "CR1I", "DR1I", "DR1O", "CR2O", "CR2I", "DR2I", "DR2O", "CR3O",
                        "CR3I", "DR3I", "DR3O", "CR4O", "CR4I", "DR4I", "DR4O", "SP1", "SP2"
                },
                new int[] {
                        R.id.posCF, R.id.posDF, R.id.posCR1O, R.id.posCR1I, R.id.posDR1I, R.id.posDR1O,
                        R.id.posCR2O, R.id.posCR2I, R.id.posDR2I, R.id.posDR2O, R.id.posCR3O, R.id.posCR3I,
                        R.id.posDR3I, R.id.posDR3O, R.id.posCR4O, R.id.posCR4I, R.id.posDR4I, R.id.posDR4O,
                        R.id.posSP1, R.id.posSP2
                },
                new int[] {
                        R.id.starCF, R.id.starDF, R.id.starCR1O, R.id.starCR1I, R.id.starDR1I,
                        R.id.starDR1O, R.id.starCR2O, R.id.starCR2I, R.id.starDR2I, R.id.starDR2O,
                        R.id.starCR3O, R.id.starCR3I, R.id.starDR3I, R.id.starDR3O, R.id.starCR4O,
                        R.id.starCR4I, R.id.starDR4I, R.id.starDR4O, R.id.starSP1, R.id.starSP2
                });
    }
}
