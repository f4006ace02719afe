// Stand-in of Minecraft: camera, field of view, screen projection and the level pass of a frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    public static final float PROJECTION_Z_NEAR = 0.05F;
    private static final float DEPTH_FAR = 12 * 16 * 4;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ItemInHandRenderer itemInHandRenderer;
    private final ItemInHandLayer<ArmedEntityRenderState> itemInHandLayer = new ItemInHandLayer<>();
    private float frameFov = 70.0F;
    private LevelRenderFrame lastLevelFrame;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft, this.itemModelResolver);
    }

    public Camera getMainCamera() {
        return this.mainCamera;
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return this.itemInHandRenderer;
    }

    /**
     * Fixed at 768 in this stub; in the real game the value scales with the render distance.
     */
    public float getDepthFar() {
        return DEPTH_FAR;
    }

    /** Vertical field of view in degrees: 70, or the FOV option when useFovSetting. */
    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // The camera and partialTick are ignored here, whereas the real getFov also applies the
        // player's FOV modifier and narrows the view on death or under fluid.
        float fov = 70.0F;
        if (useFovSetting) {
            fov = this.minecraft.options.fov().get().intValue();
        }
        return fov;
    }

    /** The field of view the last level pass was drawn with (the result of getFov for that frame). */
    public float frameFov() {
        return this.frameFov;
    }

    /** The last level pass (its pose stack, buffers and submits), or null before the first one. */
    public LevelRenderFrame lastLevelFrame() {
        return this.lastLevelFrame;
    }

    /**
     * Projects a world point with the main camera and the frame's field of view. x and y are
     * normalized device coordinates (-1..1, y up); z is the depth, 0..1 for points in front of the
     * camera within the far plane and greater than 1 behind it.
     */
    public Vec3 projectPointToScreen(Vec3 point) {
        Camera camera = this.mainCamera;
        Vec3 delta = point.subtract(camera.position());
        Vec3 forward = camera.getLookVector();
        Vec3 right = camera.getLeftVector().scale(-1.0D);
        Vec3 up = camera.getUpVector();
        double viewX = delta.dot(right);
        double viewY = delta.dot(up);
        double depth = delta.dot(forward);
        double tanHalfFov = Math.tan(Math.toRadians(this.frameFov) / 2.0D);
        double aspect = (double) this.minecraft.getWindow().getWidth() / Math.max(1, this.minecraft.getWindow().getHeight());
        double near = PROJECTION_Z_NEAR;
        double far = DEPTH_FAR;
        double clipX = viewX / (tanHalfFov * aspect);
        double clipY = viewY / tanHalfFov;
        double clipZ = depth * (far + near) / (far - near) - 2.0D * far * near / (far - near);
        double w = depth == 0.0D ? 1.0E-9D : depth;
        return new Vec3(clipX / w, clipY / w, clipZ / w);
    }

    /**
     * Starts the level pass of a frame: places the camera at the player's eyes, computes the frame's
     * field of view through getFov and makes fresh buffers and a fresh submit collector.
     */
    public LevelRenderFrame beginLevelFrame(float partialTick) {
        Player cameraEntity = this.minecraft.player;
        this.mainCamera.setup(this.minecraft.level, cameraEntity, false, false, partialTick);
        this.frameFov = this.getFov(this.mainCamera, partialTick, true);
        ShapeRenderer.clearRendered();
        this.lastLevelFrame = new LevelRenderFrame(this, new PoseStack(), MultiBufferSource.immediate(), new SubmitNodeStorage());
        return this.lastLevelFrame;
    }

    /**
     * Submits what the level pass draws besides the mod's events: the items held by every other
     * player in third person (render state extraction, then the item-in-hand layer) and the local
     * player's first-person items; then runs the deferred custom geometry.
     */
    public void submitLevel(LevelRenderFrame frame, float partialTick) {
        PoseStack poseStack = frame.poseStack();
        Vec3 cameraPos = this.mainCamera.position();
        for (Player player : this.minecraft.level.players()) {
            if (player == this.mainCamera.entity() && !this.mainCamera.isDetached()) {
                continue;
            }
            ArmedEntityRenderState renderState = new ArmedEntityRenderState();
            ArmedEntityRenderState.extractArmedEntityRenderState(player, renderState, this.itemModelResolver, partialTick);
            poseStack.pushPose();
            poseStack.translate(player.getX() - cameraPos.x, player.getY() - cameraPos.y, player.getZ() - cameraPos.z);
            // Light is always full bright in this stub, whereas the real renderer passes the light
            // at each entity's position, both here and for the first-person hands below.
            this.itemInHandLayer.submit(poseStack, frame.submitNodeCollector(), LightTexture.FULL_BRIGHT, renderState, player.getYRot(), player.getXRot());
            poseStack.popPose();
        }
        if (!this.mainCamera.isDetached() && this.minecraft.player != null) {
            this.itemInHandRenderer.renderHandsWithItems(partialTick, poseStack, frame.submitNodeCollector(), this.minecraft.player, LightTexture.FULL_BRIGHT);
        }
        frame.submitNodeCollector().renderAllFeatures();
    }

    public void endLevelFrame(LevelRenderFrame frame) {
        frame.bufferSource().endBatch();
    }
}
