/*
 * Configures the shared tyre position screen for a fourteen-position vehicle. It has two front
 * positions, eight on two rear axles, two outer positions on a third axle and two spares.
 */
package com.valbebex.tiresenso;

/** 12-wheel vehicle: front singles, two dual rear axles and a third rear axle with single tyres. */
public class Wheel12Axle3Rear extends WheelLayout {
    public Wheel12Axle3Rear() {
        // Index i of each array must describe the same position. The third axle has only the CR3O
        // and DR3O entries, so its star and button ids follow the same pairs.
        super(R.layout.activity_wheel12_axle3_rear, R.id.txtvehno12w3r,
                new String[] {
                        "CF", "DF", "CR1O", "CR1I", "DR1I", "DR1O", "CR2O", "CR2I", "DR2I", "DR2O", "CR3O",
                        "DR3O", "SP1", "SP2"
                },
                new int[] {
                        R.id.posCF, R.id.posDF, R.id.posCR1O, R.id.posCR1I, R.id.posDR1I, R.id.posDR1O,
                        R.id.posCR2O, R.id.posCR2I, R.id.posDR2I, R.id.posDR2O, R.id.posCR3O, R.id.posDR3O,
                        R.id.posSP1, R.id.posSP2
                },
                new int[] {
                        R.id.starCF, R.id.starDF, R.id.starCR1O, R.id.starCR1I, R.id.starDR1I,
                        R.id.starDR1O, R.id.starCR2O, R.id.starCR2I, R.id.starDR2I, R.id.starDR2O,
                        R.id.starCR3O, R.id.starDR3O, R.id.starSP1, R.id.starSP2
                });
    }
}
